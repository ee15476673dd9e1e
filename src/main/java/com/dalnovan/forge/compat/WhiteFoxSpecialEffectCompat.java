/*
 * Reads a blade's SlashBlade base attack modifier through SlashBladeCompat reflection as the
 * effect strength, falling back to 0.0.
 */
package com.dalnovan.forge.compat;

import net.minecraft.world.item.ItemStack;

/** 狐刀特效强度：刀的 SlashBlade 基础攻击；不是拔刀剑或读不到时为 0。 */
public final class WhiteFoxSpecialEffectCompat {
    public static double strength(ItemStack blade) {
        Object state = SlashBladeCompat.resolveBladeState(blade);
        if (state == null) return 0.0D;
        try {
            return ((Number) SlashBladeCompat.call(state, "getBaseAttackModifier")).doubleValue();
        } catch (ReflectiveOperationException | RuntimeException error) {
            CompatDiagnostics.warnOnce("white-fox-strength", error);
            return 0.0D;
        }
    }

    private WhiteFoxSpecialEffectCompat() {}
}
