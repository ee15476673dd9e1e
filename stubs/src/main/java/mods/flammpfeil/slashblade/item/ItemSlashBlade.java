// Stand-in for SlashBlade's ItemSlashBlade (mods.flammpfeil.slashblade.item.ItemSlashBlade): a blade whose stacks
// carry a blade state (BLADESTATE capability) naming the blade by its translation key.
package mods.flammpfeil.slashblade.item;

import mods.flammpfeil.slashblade.capability.slashblade.SlashBladeState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public class ItemSlashBlade extends Item {
    public static final Capability<SlashBladeState> BLADESTATE = new Capability<>("slashblade:bladestate");
    private final String translationKey;

    /** @param translationKey the blade's name, e.g. {@code item.blade_tetra.akatsuki} for a named blade */
    public ItemSlashBlade(Properties properties, String translationKey) {
        super(properties);
        this.translationKey = translationKey;
    }

    @Override public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag tag) {
        SlashBladeState state = new SlashBladeState(translationKey);
        return new ICapabilityProvider() {
            @SuppressWarnings("unchecked")
            @Override public <T> LazyOptional<T> getCapability(Capability<T> capability) {
                return capability == BLADESTATE ? LazyOptional.of((T) state) : LazyOptional.empty();
            }
        };
    }
}
