/*
 * Accepts a hit as clamped only when every stage value is finite and offered, observed, actual and
 * hurt output are positive. Armour input must equal hurt output and magic input must equal armour
 * output within tolerance. Observed may not exceed offered, and damage output may not exceed
 * damage input, by more than 0.015.
 */
package com.dalnovan.forge.system.akatsuki.provenance;

/// Checks whether the recorded damage stages show the hit was clamped natively or by an event.
public final class GenericSoulLimitEvidence {
    /**
     * The tolerance is the larger of 0.015 and 0.01% of a, so a=200 gives 0.02 and 200 against
     * 200.019 counts as the same.
     */
    private static boolean same(double a, double b) { return Double.isFinite(a) && Double.isFinite(b) && Math.abs(a - b) <= Math.max(0.015, Math.abs(a) * 0.0001); }
    public static boolean confirmed(double offered, double observed, double hurtIn, double hurtOut,
            double armorIn, double armorOut, double magicIn, double magicOut, double damageIn,
            double damageOut, double actual) {
        if (!Double.isFinite(offered) || offered <= 0 || !Double.isFinite(observed) || observed <= 0
                || !Double.isFinite(actual) || actual <= 0 || !Double.isFinite(hurtIn)
                || !Double.isFinite(hurtOut) || !Double.isFinite(armorIn) || !Double.isFinite(armorOut)
                || !Double.isFinite(magicIn) || !Double.isFinite(magicOut) || !Double.isFinite(damageIn)
                || !Double.isFinite(damageOut) || hurtOut <= 0 || damageOut < 0 || offered + 0.015 < observed
                || !same(armorIn, hurtOut) || !same(magicIn, armorOut)
                || damageIn + 0.015 < damageOut) return false;
        // A native clamp means observed fell below offered, or hurt input fell below observed, by
        // more than 0.015. An event clamp means the hurt stage itself shrank the amount.
        boolean nativeClamped = offered > observed + 0.015 || observed > hurtIn + 0.015;
        boolean eventClamped = hurtIn > hurtOut + 0.015;
        return nativeClamped || eventClamped;
    }
    private GenericSoulLimitEvidence() {}
}
