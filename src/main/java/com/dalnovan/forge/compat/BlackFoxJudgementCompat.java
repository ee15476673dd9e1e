/*
 * Recolors the held SlashBlade by calling setColorCode on its blade state through reflection.
 * Items that are not SlashBlades are skipped, and a failed call is logged once under its own key
 * and then ignored.
 */
package com.dalnovan.forge.compat;

import net.minecraft.world.entity.LivingEntity;

/** 黑狐审判之色：把持刀者手中拔刀剑的刀色染成紫色。 */
public final class BlackFoxJudgementCompat {
    private static final int PURPLE = 0xB04BE5;

    public static void purpleBlade(LivingEntity holder) {
        Object state = SlashBladeCompat.resolveBladeState(holder.m_21205_());
        if (state == null) return;
        try {
            SlashBladeCompat.call(state, "setColorCode", PURPLE);
        } catch (ReflectiveOperationException | RuntimeException error) {
            CompatDiagnostics.warnOnce("black-fox-judgement-color", error);
        }
    }

    private BlackFoxJudgementCompat() {}
}
