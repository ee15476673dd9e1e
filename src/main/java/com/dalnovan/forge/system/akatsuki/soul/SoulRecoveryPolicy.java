package com.dalnovan.forge.system.akatsuki.soul;

import com.dalnovan.common.data.ContractMasteryData;

/** Pure per-level share of a soul debt that a cut recovers (mastery level 1..10). */
public final class SoulRecoveryPolicy {
    private static final double[] CUT = {0.20, 0.24, 0.28, 0.32, 0.36, 0.40, 0.45, 0.50, 0.55, 0.60};

    /** Share recovered by a normal cut. */
    public static double cut(int level) {
        // The level is clamped to 1..MAX_LEVEL, which must not exceed the 10 table entries. For
        // example, level 0 gives 0.20.
        return CUT[Math.max(1, Math.min(ContractMasteryData.MAX_LEVEL, level)) - 1];
    }

    /** Share recovered by an aerial strike; opens with the swords milestone (level 2). */
    public static double aerial(int level) {
        // Aerial adds 0.15, capped at 1; for example, level 10 gives 0.60 + 0.15 = 0.75.
        return level < 2 ? 0.0D : Math.min(1.0D, cut(level) + 0.15D);
    }

    private SoulRecoveryPolicy() {
    }
}
