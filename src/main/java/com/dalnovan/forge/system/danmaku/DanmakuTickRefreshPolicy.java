/*
 * Decides whether a per-tick validation pass should run now or can be skipped as idle.
 */
package com.dalnovan.forge.system.danmaku;

final class DanmakuTickRefreshPolicy {
    static final int IDLE_INTERVAL = 10;

    static boolean shouldValidate(boolean stateChanged, boolean sessionActive, long now, long lastValidated) {
        // With lastValidated 100, now 109 skips and now 110 validates. A first call
        // (Long.MIN_VALUE) or a clock that went backwards (now 99) always validates.
        return stateChanged || sessionActive
                || lastValidated == Long.MIN_VALUE
                || now < lastValidated
                || now - lastValidated >= IDLE_INTERVAL;
    }

    private DanmakuTickRefreshPolicy() {
    }
}
