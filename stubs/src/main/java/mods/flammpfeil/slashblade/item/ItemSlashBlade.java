// Stand-in for SlashBlade's ItemSlashBlade (mods.flammpfeil.slashblade.item.ItemSlashBlade): a blade whose stacks carry
// a blade state (BLADESTATE capability) naming the blade by its translation key. Held in use for 20 ticks or more and
// let go, it performs the state's slash art and pays its proud soul cost.
package mods.flammpfeil.slashblade.item;

import mods.flammpfeil.slashblade.capability.slashblade.SlashBladeState;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.SlashArtsRegistry;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public class ItemSlashBlade extends Item {
    public static final Capability<SlashBladeState> BLADESTATE = new Capability<>("slashblade:bladestate");
    /** Ticks of holding that charge a slash art; twice as long charges its super form. */
    private static final int CHARGE = 20;
    private final String translationKey;

    /** @param translationKey the blade's name, e.g. {@code item.slashblade.fox_white} for a named blade */
    public ItemSlashBlade(Properties properties, String translationKey) {
        super(properties);
        this.translationKey = translationKey;
    }

    @Override public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag tag) {
        SlashBladeState state = new SlashBladeState(stack, translationKey);
        return new ICapabilityProvider() {
            @SuppressWarnings("unchecked")
            @Override public <T> LazyOptional<T> getCapability(Capability<T> capability) {
                return capability == BLADESTATE ? LazyOptional.of((T) state) : LazyOptional.empty();
            }
        };
    }

    @Override public int m_8105_(ItemStack stack) { return 72000; }

    @Override public void m_5551_(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
        int charged = m_8105_(stack) - timeLeft;
        SlashBladeState state = stack.getCapability(BLADESTATE).orElse(null);
        if (level.m_5776_() || charged < CHARGE || state == null) return;
        SlashArts arts = SlashArtsRegistry.REGISTRY.get().getValue(state.getSlashArtsKey());
        if (arts == null) return;
        ResourceLocation next = arts.doArts(user, charged >= CHARGE * 2);
        ComboState combo = ComboStateRegistry.REGISTRY.get().getValue(next);
        if (combo == null || ComboStateRegistry.NONE.equals(next)) return;
        state.setComboSeq(next);
        combo.clickAction(user);
        if (!(user instanceof Player player && player.m_7500_())) {
            state.setProudSoulCount(Math.max(0, state.getProudSoulCount() - arts.getProudSoulCost()));
        }
    }
}
