/*
 * Holds one player's blessing timers in game ticks: per-action cooldown deadlines, a hit counter
 * for healing, and end times for the move and protection windows. The service consumes cooldowns
 * with consume, feeds hits through hit, opens windows with move and protect, and clears all but
 * the cooldowns with suspend. hitMode is a stateless rule for how a hit counts.
 */
package com.dalnovan.forge.system.fox;

import java.util.EnumMap;

public final class WhiteFoxGuardRuntime {
    public enum Action {GUARD, CLEANSE, HEAL, EDGE, HIT}

    private final EnumMap<Action, Long> until = new EnumMap<>(Action.class);
    private int hits;
    private long lastHit = Long.MIN_VALUE;
    private long moveUntil;
    private long protectionUntil;

    /**
     * A cooldown of 0 or less still blocks the rest of that tick. Example: cooldown 0 at tick 100
     * blocks until tick 101.
     */
    public boolean consume(Action action, long now, long cooldown) {
        if (now < until.getOrDefault(action, 0L)) return false;
        until.put(action, now + Math.max(1L, cooldown));
        return true;
    }

    /**
     * Counts at most one hit per 10 ticks. A gap of more than 100 ticks, or time moving backwards,
     * restarts the count, which is capped at required.
     */
    public boolean hit(long now, int required, long cooldown, boolean injured) {
        if (!consume(Action.HIT, now, 10L)) return false;
        if (lastHit != Long.MIN_VALUE && (now < lastHit || now - lastHit > 100L)) {
            hits = 0;
        }
        lastHit = now;
        hits = Math.min(required, hits + 1);
        if (injured && hits >= required && consume(Action.HEAL, now, cooldown)) {
            hits = 0;
            return true;
        }
        return false;
    }

    public void move(long now, long ticks) {
        moveUntil = now + ticks;
    }

    public boolean moving(long now) {
        return now < moveUntil;
    }

    public void protect(long now, long ticks) {
        protectionUntil = now + ticks;
    }

    public boolean protectedNow(long now) {
        return now < protectionUntil;
    }

    public void suspend() {
        hits = 0;
        lastHit = Long.MIN_VALUE;
        protectionUntil = 0L;
        moveUntil = 0L;
    }

    public enum HitMode {NONE, WHITE, RESONANCE}

    public static HitMode hitMode(
            boolean mainWhite,
            boolean offWhite,
            boolean earnedWhiteHit,
            boolean earnedBlackHit,
            boolean resonance
    ) {
        if (mainWhite && earnedWhiteHit) {
            return HitMode.WHITE;
        }
        if (offWhite && earnedBlackHit && resonance) {
            return HitMode.RESONANCE;
        }
        return HitMode.NONE;
    }
}
