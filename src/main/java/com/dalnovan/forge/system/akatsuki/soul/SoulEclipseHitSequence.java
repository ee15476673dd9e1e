/*
 * Tracks one attempt of five hits within ninety ticks of creation. Each hit needs an unused sword
 * id and must come at least four ticks after the last accepted one. Rejected hits change no state,
 * so callers may keep feeding hits until COMPLETE, EXPIRED or CLOSED.
 */
package com.dalnovan.forge.system.akatsuki.soul;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** Exactly five valid sword hits inside one immutable ninety-tick window. */
public final class SoulEclipseHitSequence {
    public static final int REQUIRED = 5;
    public static final int WINDOW_TICKS = 90;
    public static final int MIN_GAP_TICKS = 4;

    public enum Result { ADVANCED, COMPLETE, DUPLICATE, TOO_FAST, EXPIRED, CLOSED }

    private final Set<UUID> consumedSwords = new HashSet<>(REQUIRED);
    private final long deadline;
    private long lastAccepted = Long.MIN_VALUE;
    private int hits;

    public SoulEclipseHitSequence(long now) { deadline = now + WINDOW_TICKS; }
    public long deadline() { return deadline; }
    public int hits() { return hits; }

    public Result hit(UUID sword, long now) {
        // Check order matters: a finished sequence reports CLOSED even after the deadline. Expiry
        // is reported before duplicate or gap checks.
        if (hits >= REQUIRED) return Result.CLOSED;
        // The deadline tick itself is still inside the window.
        if (now > deadline) return Result.EXPIRED;
        if (sword == null || consumedSwords.contains(sword)) return Result.DUPLICATE;
        // The first accepted hit skips the gap check. After a hit at tick 10, tick 13 is TOO_FAST
        // and tick 14 passes.
        if (lastAccepted != Long.MIN_VALUE && now - lastAccepted < MIN_GAP_TICKS) return Result.TOO_FAST;
        consumedSwords.add(sword);
        lastAccepted = now;
        hits += 1;
        return hits == REQUIRED ? Result.COMPLETE : Result.ADVANCED;
    }
}
