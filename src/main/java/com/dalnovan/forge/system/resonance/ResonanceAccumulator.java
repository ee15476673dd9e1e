/*
 * Turns recovery units reported each tick into whole points, carrying the leftover units between
 * calls. A second call in the same tick returns 0 and adds nothing, and negative units count as
 * zero.
 */
package com.dalnovan.forge.system.resonance;

public final class ResonanceAccumulator {
    private long lastTick = Long.MIN_VALUE;
    private long remainder;

    // Units accumulate across ticks; every 1,000,000 units restore one point
    public int tick(long now, long units, int current, int maximum) {
        if (now == lastTick) return 0;
        lastTick = now;
        if (current >= maximum) {
            remainder = 0L;
            return 0;
        }
        remainder += Math.max(0L, units);
        int restored = (int) Math.min(maximum - current, remainder / ResonanceRecoveryPolicy.UNIT);
        remainder -= restored * ResonanceRecoveryPolicy.UNIT;
        // Reaching the maximum discards leftover units. For example, current 9, maximum 10 and a
        // remainder of 2,500,000 restore 1 point; the 1,500,000 left over is then dropped.
        if (current + restored >= maximum) remainder = 0L;
        return restored;
    }
}
