/*
 * Turns ability costs, given as basis points of the resonance maximum, into whole resonance
 * amounts and checks or charges them against a player's carrier through ResonanceService. Each
 * check or payment rescales with the current ResonanceService.maximum(), so costs follow any
 * change to that maximum. scaledPoints does all of the arithmetic and returns Integer.MAX_VALUE
 * for bad input, which the affordable and pay paths treat as a refusal.
 */
package com.dalnovan.forge.system.resonance;

import com.dalnovan.forge.system.contract.ContractCarrierData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Shared ability costs. Basis points are ratios of the resonance maximum,
 * so each cost scales with the configured maximum.
 */
public final class SpiritAbilityResonanceCosts {
    /**
     * Each constant holds its cost in basis points, where 10,000 is the whole maximum, so
     * BLACK_SUMMON at 500 is 5% and BLACK_MODE at 0 costs nothing.
     */
    public enum Action {
        BLACK_SUMMON(500),
        BLACK_UPKEEP(100),
        BLACK_MODE(0),
        WHITE_CLEANSE(50),
        WHITE_HEAL(70),
        WHITE_MAID_HEAL(50),
        WHITE_CRISIS(300),
        WHITE_OATH(600),
        RED_DOMAIN_NORMAL(15),
        RED_DOMAIN_RAMPAGE(35),
        RED_SPACE_CUT(20),
        RED_CORE_BURST(200),
        RED_LIMIT_BREAK(200),
        RED_STELLAR_FINISH(200);

        public final int basisPoints;

        Action(int basisPoints) {
            this.basisPoints = basisPoints;
        }
    }

    public static int scaled(int maximum, Action action) {
        return scaledPoints(maximum, action.basisPoints);
    }

    public static int cost(Action action) {
        return scaled(ResonanceService.maximum(), action);
    }

    public static boolean affordable(ServerPlayer player, ItemStack carrier,
                                     Action action) {
        return affordable(player, carrier, action.basisPoints);
    }

    /**
     * Uses the carrier's binding id and only asks ResonanceService.canPay, so nothing is spent; a
     * null player, a null carrier or an empty carrier gives false.
     */
    public static boolean affordable(ServerPlayer player, ItemStack carrier,
                                     int basisPoints) {
        if (player == null || carrier == null || carrier.m_41619_()) {
            return false;
        }
        int amount = scaledPoints(
                ResonanceService.maximum(), basisPoints);
        // Integer.MAX_VALUE comes back from scaledPoints only for an invalid maximum or basis
        // points, and this turns it into a refusal rather than asking to pay it.
        return amount != Integer.MAX_VALUE
                && ResonanceService.succeeded(ResonanceService.canPay(
                player, carrier,
                ContractCarrierData.getBindingId(carrier), amount));
    }

    public static boolean pay(ServerPlayer player, ItemStack carrier,
                              Action action) {
        return payPoints(player, carrier, action.basisPoints);
    }

    /**
     * Same guards as affordable, but this charges the amount through ResonanceService.pay with a
     * fresh attempt from newAttempt().
     */
    public static boolean payPoints(ServerPlayer player,
                                    ItemStack carrier, int basisPoints) {
        if (player == null || carrier == null || carrier.m_41619_()) {
            return false;
        }
        int amount = scaledPoints(
                ResonanceService.maximum(), basisPoints);
        return amount != Integer.MAX_VALUE
                && ResonanceService.succeeded(ResonanceService.pay(
                player, carrier,
                ContractCarrierData.getBindingId(carrier), amount,
                ResonanceService.newAttempt()));
    }

    /**
     * A maximum of zero or less, or basis points outside 0 to 10,000, gives Integer.MAX_VALUE,
     * which callers read as unpayable.
     */
    public static int scaledPoints(int maximum, int basisPoints) {
        if (maximum <= 0 || basisPoints < 0 || basisPoints > 10_000) {
            return Integer.MAX_VALUE;
        }
        if (basisPoints == 0) {
            return 0;
        }
        // Rounds up and never goes below 1. For example, maximum 1000 at 15 points gives (15000 +
        // 9999) / 10000 = 2, and maximum 10 at 50 points gives 1, not 0.
        return (int) Math.min(Integer.MAX_VALUE, Math.max(1,
                ((long) maximum * basisPoints + 9_999L) / 10_000L));
    }

    private SpiritAbilityResonanceCosts() {
    }
}
