package com.dalnovan.forge.system.danmaku;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

/**
 * Per-victim hit spacing for Danmaku volleys.
 * Vanilla i-frames are temporarily cleared around a Danmaku hit.
 */
public final class DanmakuHitPolicy {
    private DanmakuHitPolicy() {}
    public static final int MIN_TICKS = 2;
    private static final Map<UUID, Long> LAST = new HashMap<>();

    /**
     * A tick earlier than the stored one is treated as a reset clock and allows the hit. With
     * MIN_TICKS 2, a hit at tick 10 blocks tick 11 and allows tick 12.
     */
    public static boolean mayHit(UUID victim, long tick) {
        Long last = LAST.get(victim);
        return last == null || tick < last || tick - last >= MIN_TICKS;
    }

    public static void record(UUID victim, long tick) { LAST.put(victim, tick); }

    /** Returns the previous value so the caller can restore it. */
    public static int temporarilyRelaxVanillaFrames(LivingEntity target) {
        int old = target.f_19802_;
        // Only frames in the 11..20 range are cleared; lower values stay untouched.
        if (old > 10 && old <= 20) target.f_19802_ = 0;
        return old;
    }

    /**
     * Restores only when the relax step could have cleared the value. The max keeps any higher
     * value set since then.
     */
    public static void restoreFrames(LivingEntity target, int original) {
        int value = Math.max(original, target.f_19802_);
        if (original > 10 && original <= 20) target.f_19802_ = value;
    }

    public static void cleanup(long tick) {
        // Drops entries older than 100 ticks and entries stamped later than now.
        LAST.entrySet().removeIf(e -> tick < e.getValue() || tick - e.getValue() > 100);
    }

    public static void clear() { LAST.clear(); }
}
