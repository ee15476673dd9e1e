/*
 * Pure arithmetic for resonance recovery: choosing a per-second rate from manifestation and
 * activity, converting it to fixed-point units per tick, and checking one-step stage upgrades.
 */
package com.dalnovan.forge.system.resonance;

/** Calculates fixed-point resonance recovery rates. */
public final class ResonanceRecoveryPolicy {
    public static final long UNIT = 1_000_000L;

    public static double rate(boolean manifested, ResonanceActivity activity,
                              double stored, double liveIdle, double abilityIdle,
                              double storedCombat, double liveCombat) {
        boolean combat = activity == ResonanceActivity.COMBAT
                || activity == ResonanceActivity.ABILITY_ATTACKING
                || activity == ResonanceActivity.BERSERK;
        // COMBAT, ABILITY_ATTACKING and BERSERK all count as combat; ABILITY_IDLE only matters for
        // maids that are not manifested.
        if (manifested) return combat ? liveCombat : liveIdle;
        return combat ? storedCombat
                : activity == ResonanceActivity.ABILITY_IDLE ? abilityIdle : stored;
    }

    public static long perTick(double perSecond, double multiplier) {
        if (!Double.isFinite(perSecond) || !Double.isFinite(multiplier)
                || perSecond < 0.0D || multiplier < 0.0D) {
            throw new IllegalArgumentException("Invalid recovery rate");
        }
        // Two per second with multiplier 1.5 gives 2 × 1.5 × 1,000,000 / 20 = 150,000 units per
        // tick.
        return Math.round(perSecond * multiplier * UNIT / 20.0D);
    }

    public static int nextStage(int current, int requested, int maximum) {
        // Stage 2 with maximum 3 and request 3 gives 3; from stage 3, or with a request that skips
        // a stage, the current stage comes back.
        return current < 0 || current >= maximum || requested != current + 1 ? current : requested;
    }

    private ResonanceRecoveryPolicy() {
    }
}
