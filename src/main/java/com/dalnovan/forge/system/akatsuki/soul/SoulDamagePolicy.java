/*
 * Computes how much damage a soul strike asks for and clamps it to a ceiling for its mode. The
 * inputs are attack, target health, level and tuning factors. stage splits a total into rising
 * 1..N shares. Both methods are stateless and return 0 for non-finite or out-of-range input
 * instead of throwing.
 */
package com.dalnovan.forge.system.akatsuki.soul;

import com.dalnovan.common.data.ContractMasteryData;

/** Pure damage-boundary calculations. */
public final class SoulDamagePolicy {
    /**
     * Attack above this is clamped before any multiplier is applied, which bounds every later
     * product.
     */
    private static final double MAXIMUM_ATTACK = 1024.0D;
    private static final double ANALYZED_WEAPON_ATTACK_MULTIPLIER = 8.0D;

    public enum Mode { SPACE_CUT, SOUL_BURST }

    public record Inputs(double attack, double maximumHealth, double nativeHitCap, int level,
                         double cutMultiplier, double breakthroughFactor, double burstMultiplier,
                         double healthFraction, double attemptCeiling, double burstCeiling,
                         double strategyScale) {
    }

    public static double requested(Mode mode, Inputs inputs) {
        if (!Double.isFinite(inputs.attack) || inputs.attack <= 0.0D
                || !Double.isFinite(inputs.maximumHealth) || inputs.maximumHealth <= 0.0D) {
            return 0.0D;
        }
        double attack = Math.min(MAXIMUM_ATTACK, inputs.attack);
        int level = Math.max(0, Math.min(ContractMasteryData.MAX_LEVEL, inputs.level));
        // Each level above 1 adds 4.5%: level 1 gives 1.0 and level 5 gives 1 + 4 × 0.045 = 1.18.
        // Levels 0 and 1 get no growth.
        double levelGrowth = 1.0D + Math.max(0, level - 1) * 0.045D;
        double slash = attack * inputs.cutMultiplier * levelGrowth;
        // A positive, finite native cap lets the slash rise to cap × breakthrough, but never past
        // 8 × attack. For example, attack 10, cap 50 and factor 2 give min(100, 80) = 80, which
        // replaces a smaller slash.
        if (Double.isFinite(inputs.nativeHitCap) && inputs.nativeHitCap > 0.0D) {
            double analyzedWeapon = Math.min(inputs.nativeHitCap * inputs.breakthroughFactor,
                    attack * ANALYZED_WEAPON_ATTACK_MULTIPLIER);
            slash = Math.max(slash, analyzedWeapon);
        }
        // SOUL_BURST takes the larger of a doubled slash or the burst term plus a share of maximum
        // health. That health share is capped at 12 × attack, so very healthy targets cannot
        // inflate it without bound.
        double value = mode == Mode.SPACE_CUT ? slash
                : Math.max(slash * 2.0D, attack * inputs.burstMultiplier * levelGrowth
                + Math.min(inputs.maximumHealth * inputs.healthFraction, attack * 12.0D));
        value *= inputs.strategyScale;
        return finiteCeiling(value, mode == Mode.SPACE_CUT ? inputs.attemptCeiling : inputs.burstCeiling);
    }

    /**
     * A non-finite or non-positive ceiling yields 0 rather than leaving the value uncapped.
     */
    private static double finiteCeiling(double value, double ceiling) {
        if (!Double.isFinite(value) || !Double.isFinite(ceiling) || ceiling <= 0.0D) return 0.0D;
        return Math.max(0.0D, Math.min(value, ceiling));
    }

    public static double stage(double total, int index, int stages) {
        if (stages < 3 || stages > 5 || index < 0 || index >= stages || !Double.isFinite(total)) return 0.0D;
        // With 4 stages the denominator is 10, so index 2 gets 3/10 of the total. A negative total
        // gives 0 for every stage.
        double denominator = stages * (stages + 1.0D) / 2.0D;
        return Math.max(0.0D, total) * (index + 1) / denominator;
    }

    private SoulDamagePolicy() {
    }
}
