// Stand-in for Minecraft's Item (net.minecraft.world.item.Item): only what maid_weapon calls.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final Rarity rarity;
    private final int maxDamage;

    public Item(Properties properties) {
        maxStackSize = properties.maxStackSize;
        rarity = properties.rarity;
        maxDamage = properties.maxDamage;
    }

    /** getMaxDamage: the durability, 0 when the item takes no damage. */
    public int m_41462_() { return maxDamage; }

    /** Forge's damageItem: the damage a stack of this item really takes from {@code amount}; all of it by default. */
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, java.util.function.Consumer<T> onBroken) {
        return amount;
    }

    /** hurtEnemy: the stack in the attacker's main hand hit {@code target}; true when that counts as a use. Nothing by default. */
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }

    @Override public Item m_5456_() { return this; }

    public int getMaxStackSize() { return maxStackSize; }

    /** Forge's initCapabilities: the provider of a new stack's capabilities; none by default. */
    public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag tag) { return null; }

    /** use: the item in the hand used on air; passes by default. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** getUseDuration: how many ticks the item can be held in use; not usable by default. */
    public int m_8105_(ItemStack stack) { return 0; }

    /** releaseUsing: the user lets go of use; {@code timeLeft} is the use duration minus the ticks it was held. */
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
    }

    /** The item used on a living entity; passes by default. */
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        private int maxStackSize = 64;
        private Rarity rarity = Rarity.COMMON;
        private int maxDamage;

        /** durability: the item takes damage and does not stack. */
        public Properties m_41503_(int durability) {
            maxDamage = durability;
            maxStackSize = 1;
            return this;
        }

        /** stacksTo */
        public Properties m_41487_(int size) {
            // No check here; Minecraft's throws when a stack size is set on an item with
            // durability.
            maxStackSize = size;
            return this;
        }

        /** rarity */
        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
