/*
 * Two pure formulas for a normal cut: requested scales attack and caps the result, and
 * unknownPressure takes a bounded fraction of a request.
 */
package com.dalnovan.forge.system.akatsuki.soul;

/** Pure, capped proportional or unknown reserve request for a single normal-cut hit. */
public final class SoulNormalCutPolicy {
    private static final double NBT_DAMAGE_HARD_CAP = Float.MAX_VALUE * 0.25D;

    public static double requested(double attack, double multiplier, double levelCeiling) {
        if (!Double.isFinite(attack) || !Double.isFinite(multiplier)
                || !Double.isFinite(levelCeiling) || attack <= 0.0D
                || multiplier <= 0.0D || levelCeiling < 0.0D) return 0.0D;
        double scaled = attack * multiplier;
        // Overflow to infinity is replaced by the hard cap, a quarter of the float maximum.
        if (!Double.isFinite(scaled)) scaled = NBT_DAMAGE_HARD_CAP;
        scaled = Math.min(scaled, NBT_DAMAGE_HARD_CAP);
        // A level ceiling of 0 means no level cap, not zero damage.
        return levelCeiling == 0.0D ? scaled : Math.min(scaled, levelCeiling);
    }

    public static double unknownPressure(double requested, double levelRate) {
        if (!Double.isFinite(requested) || requested <= 0.0D
                || !Double.isFinite(levelRate) || levelRate <= 0.0D) return 0.0D;
        // The rate is capped at 0.12 with a floor of 1, and the result never exceeds the request.
        // Request 100 at rate 0.5 gives 12; request 5 at rate 0.1 gives 1.
        return Math.min(requested, Math.max(1.0D, requested * Math.min(0.12D, levelRate)));
    }

    private SoulNormalCutPolicy() {
    }
}
