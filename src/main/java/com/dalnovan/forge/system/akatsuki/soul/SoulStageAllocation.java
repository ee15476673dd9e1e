/*
 * Splits a total into 3 to 5 shares weighted 1..N. Bad input throws here, whereas
 * SoulDamagePolicy.stage returns 0.
 */
package com.dalnovan.forge.system.akatsuki.soul;

/** Monotonic 3-5-stage 1..N weights with the terminal stage receiving any remainder. */
public final class SoulStageAllocation {
    public static double[] split(double total, int stages) {
        if (!Double.isFinite(total) || total < 0.0D || total > Float.MAX_VALUE
                || stages < 3 || stages > 5) throw new IllegalArgumentException();
        double[] result = new double[stages];
        double weights = stages * (stages + 1.0D) / 2.0D;
        double used = 0.0D;
        for (int i = 0; i < stages - 1; i++) {
            result[i] = total * (i + 1) / weights;
            used += result[i];
        }
        // The last share is the total minus the others, so the parts sum back to the total despite
        // rounding. For example, 10 over 4 stages gives 1, 2, 3 and 4.
        result[stages - 1] = Math.max(0.0D, total - used);
        return result;
    }

    private SoulStageAllocation() {
    }
}
