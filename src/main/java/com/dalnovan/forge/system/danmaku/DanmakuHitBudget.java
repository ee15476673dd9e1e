/*
 * Tracks volleys by a random id so that the hits of one volley draw on a shared budget. open
 * rejects out-of-range limits, prunes expired volleys, and at 512 evicts the oldest, relying on
 * LinkedHashMap insertion order. claim pays the fixed per-hit amount only to the owner, only on
 * the locked target if there is one, and to at most maxTargets victims with at most hitsPerTarget
 * hits each.
 */
package com.dalnovan.forge.system.danmaku;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Bounded hits from one volley. */
public final class DanmakuHitBudget {
    private DanmakuHitBudget() {}
    private record Volley(UUID owner, UUID lock, float each, int hitsPerTarget, int maxTargets, long expiry,
            Map<UUID, Integer> hits) {}
    private static final Map<UUID, Volley> ACTIVE = new LinkedHashMap<>();

    private static final int MAX_VOLLEYS = 512;

    public static UUID open(UUID owner, UUID lockedTarget, float each, int shots, int maxTargets, long now, int lifetime) {
        if (owner == null || !Float.isFinite(each) || each <= 0.0F || shots < 1 || shots > 64
                || maxTargets < 1 || maxTargets > 3 || lifetime < 1 || lifetime > 120) return null;
        cleanup(now);
        // When full, evict the oldest volleys.
        while (ACTIVE.size() >= MAX_VOLLEYS) ACTIVE.remove(ACTIVE.keySet().iterator().next());
        UUID id = UUID.randomUUID();
        ACTIVE.put(id, new Volley(owner, lockedTarget, each, shots, maxTargets, now + lifetime, new HashMap<>()));
        return id;
    }

    public static float claim(UUID volleyId, UUID owner, UUID victim, long now) {
        Volley state = ACTIVE.get(volleyId);
        // Expiry is inclusive: a volley opened at tick 100 with lifetime 20 still pays at tick 120
        // and pays nothing from 121.
        if (state == null || now > state.expiry || !state.owner.equals(owner) || victim == null) return 0.0F;
        if (state.lock != null && !state.lock.equals(victim)) return 0.0F;
        Integer existing = state.hits.get(victim);
        // With maxTargets 2 and victims A and B already recorded, a new victim C gets 0, while A
        // and B can keep hitting until their per-target limit.
        if (existing == null && state.hits.size() >= state.maxTargets) return 0.0F;
        if (existing != null && existing >= state.hitsPerTarget) return 0.0F;
        state.hits.put(victim, existing == null ? 1 : existing + 1);
        return state.each;
    }

    public static void cleanup(long now) { ACTIVE.entrySet().removeIf(e -> now > e.getValue().expiry); }
    public static void clear() { ACTIVE.clear(); }
}
