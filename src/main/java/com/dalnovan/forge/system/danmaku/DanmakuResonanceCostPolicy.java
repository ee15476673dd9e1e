/*
 * Turns each form's percentage of ResonanceService.maximum() into a cost and pays it through
 * ResonanceService.
 */
package com.dalnovan.forge.system.danmaku;

import com.dalnovan.forge.system.resonance.ResonanceService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Resonance cost scales with the current resonance maximum. */
public final class DanmakuResonanceCostPolicy {
    private DanmakuResonanceCostPolicy() {}

    public static int cost(DanmakuForm form) {
        int max = ResonanceService.maximum();
        return switch (form) {
            case NEEDLE -> scaled(max, 6);
            case FLOWER -> scaled(max, 10);
            case GUARD -> scaled(max, 16);
            case FANTASY -> scaled(max, 32);
        };
    }

    public static int scaled(int maximum, int percent) {
        // Rounds up with a floor of 1: a maximum of 150 at 6% gives (900 + 99) / 100 = 9; an
        // invalid maximum or percent gives Integer.MAX_VALUE.
        return maximum <= 0 || percent <= 0 || percent > 100 ? Integer.MAX_VALUE
                : (int) Math.max(1L, ((long) maximum * percent + 99L) / 100L);
    }

    public static boolean charge(ServerPlayer owner, ItemStack carrier, String binding, DanmakuForm form) {
        int cost = cost(form);
        // A MAX_VALUE cost is refused before any payment is attempted.
        return cost != Integer.MAX_VALUE
                && ResonanceService.succeeded(ResonanceService.pay(owner, carrier, binding, cost, ResonanceService.newAttempt()));
    }
}
