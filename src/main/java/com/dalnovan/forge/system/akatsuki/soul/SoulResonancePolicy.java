/*
 * Converts measured health loss into a request at the given ratio, accepted only within (0, 0.80].
 * For example, loss 20 at ratio 0.5 gives 10, capped at a quarter of the float maximum.
 */
package com.dalnovan.forge.system.akatsuki.soul;

/** Pure measured-loss to guaranteed-truth request policy. */
public final class SoulResonancePolicy {
    public static double requested(double actualHpLoss, double ratio) {
        if (!Double.isFinite(actualHpLoss) || !Double.isFinite(ratio)
                || actualHpLoss <= 0.0D || ratio <= 0.0D || ratio > 0.80D) return 0.0D;
        return Math.max(0.0D, Math.min(Float.MAX_VALUE * 0.25D, actualHpLoss * ratio));
    }

    private SoulResonancePolicy() {
    }
}
