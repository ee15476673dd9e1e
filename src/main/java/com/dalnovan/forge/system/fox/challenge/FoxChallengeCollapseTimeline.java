/*
 * Tick constants and conversions from remaining ticks to countdown seconds, 0..1 progress and
 * particle spacing.
 */
package com.dalnovan.forge.system.fox.challenge;

/** Whole-second victory collapse shared by countdown text, particles, and teleport timing. */
public final class FoxChallengeCollapseTimeline {
    public static final int DURATION = 200;
    public static final int RETRY_INTERVAL = 20;

    public static int seconds(int remaining) {
        // Rounds up: 199 and 181 give 10, 180 gives 9, and 1 gives 1.
        return Math.max(0, (remaining + RETRY_INTERVAL - 1) / RETRY_INTERVAL);
    }

    public static float progress(int remaining) {
        return Math.max(0.0F, Math.min(1.0F, 1.0F - remaining / (float) DURATION));
    }

    public static int particleInterval(int remaining) {
        return remaining > 60 ? 8 : 4;
    }

    private FoxChallengeCollapseTimeline() {}
}
