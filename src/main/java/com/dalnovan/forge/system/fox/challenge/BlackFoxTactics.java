/*
 * Counts pressure events arriving within 60 of one another, capped at three, and reports one
 * reposition while that streak is fresh.
 */
package com.dalnovan.forge.system.fox.challenge;

public final class BlackFoxTactics {
    private int hits;
    private long lastHit = Long.MIN_VALUE;

    public void pressured(long now) {
        if (now == lastHit) return;
        hits = now - lastHit <= 60L && lastHit != Long.MIN_VALUE ? Math.min(3, hits + 1) : 1;
        lastHit = now;
    }

    public boolean reposition(long now) {
        // A true result resets hits, so the next call returns false until three more arrive.
        boolean result = hits >= 3 && now - lastHit <= 60L;
        if (result) hits = 0;
        return result;
    }
}
