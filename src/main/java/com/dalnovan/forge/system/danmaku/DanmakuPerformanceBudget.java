/*
 * Holds the Danmaku entity ceilings and the single capacity check that applies them.
 */
package com.dalnovan.forge.system.danmaku;

/** Single source for all Danmaku resource ceilings. */
public final class DanmakuPerformanceBudget {
    private DanmakuPerformanceBudget() {}
    public static final int MAX_ACTIVE_PER_OWNER = 96;
    public static final int MAX_QUEUED_PER_OWNER = 128;
    public static final int MAX_QUEUED_GLOBAL = 1_536;
    public static final int MAX_WAVE_ENTITIES = 32;
    public static final int MAX_ACTIVATIONS_PER_TICK = 1;

    /**
     * Needs 1 to 32 incoming, active + queued + incoming at most 96, and queued + incoming at most
     * 128; 70 active and 20 queued allow at most 6 more.
     */
    public static boolean capacity(int activeForOwner, int queuedForOwner, int incoming) {
        return activeForOwner >= 0 && queuedForOwner >= 0 && incoming > 0 && incoming <= MAX_WAVE_ENTITIES
                && activeForOwner + queuedForOwner + incoming <= MAX_ACTIVE_PER_OWNER
                && queuedForOwner + incoming <= MAX_QUEUED_PER_OWNER;
    }
}
