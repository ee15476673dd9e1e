// Stand-in for Minecraft's EnchantmentHelper (net.minecraft.world.item.enchantment.EnchantmentHelper): enchantment sums.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    /** getDamageProtection: this host has no enchantments, so no armor piece protects. */
    public static int m_44856_(Iterable<ItemStack> armor, DamageSource source) { return 0; }

    private EnchantmentHelper() {
    }
}
