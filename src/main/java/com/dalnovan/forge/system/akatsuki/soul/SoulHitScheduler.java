/*
 * Decides per target whether a cut, resonance or burst may land now. It returns the full request
 * when admitted and 0 otherwise. Each target UUID has one mutable window. A resonance holds off
 * cuts for a few ticks, and a burst blocks both cuts and resonance for 32 ticks and blocks itself
 * until its cooldown ends. The map holds at most 4096 targets, and prune drops idle windows.
 */
package com.dalnovan.forge.system.akatsuki.soul;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** In-memory per-target Soul damage admission control. */
public final class SoulHitScheduler {
    private static final int MAX_TARGETS = 4_096;
    private static final int RESONANCE_GAP = 10;
    private static final int PASSIVE_YIELD = 6;
    private static final int BURST_DURATION = 32;
    private static final int RETENTION = 400;

    private static final class Window {
        /**
         * Starting far in the past lets the first cut and resonance pass any gap. Halving keeps
         * now minus this value from overflowing.
         */
        long lastCut = Long.MIN_VALUE / 2L;
        long lastResonance = Long.MIN_VALUE / 2L;
        long passiveHoldUntil;
        long burstReady;
        long burstUntil;
        long touched;
    }

    private final Map<UUID, Window> targets = new HashMap<>();

    /**
     * Owner is only checked for null. Windows are keyed by target alone, so every owner shares one
     * target's timing.
     */
    private static boolean valid(UUID owner, UUID target, long now, double request) {
        return owner != null && target != null && now >= 0L && Double.isFinite(request)
                && request >= 0.01D && request <= Float.MAX_VALUE;
    }

    private Window window(UUID target, long now) {
        Window window = targets.get(target);
        if (window != null) { window.touched = now; return window; }
        // At capacity, new targets are refused rather than evicting others. Every reservation
        // returns 0 for them until prune frees space.
        if (targets.size() >= MAX_TARGETS) return null;
        window = new Window();
        window.touched = now;
        targets.put(target, window);
        return window;
    }

    public double reserveCut(UUID owner, UUID target, long now, double request, int gapTicks) {
        if (!valid(owner, target, now, request) || gapTicks < 1) return 0.0D;
        Window window = window(target, now);
        // A cut at tick 100 with a gap of 5 blocks further cuts until tick 105.
        if (window == null || now < window.burstUntil || now < window.passiveHoldUntil
                || now - window.lastCut < gapTicks) return 0.0D;
        window.lastCut = now;
        return request;
    }

    public double reserveResonance(UUID owner, UUID target, long now, double request) {
        if (!valid(owner, target, now, request)) return 0.0D;
        Window window = window(target, now);
        if (window == null || now < window.burstUntil || now - window.lastResonance < RESONANCE_GAP) return 0.0D;
        window.lastResonance = now;
        // The hold is extended, never shortened: a resonance at tick 50 blocks cuts until tick 56.
        window.passiveHoldUntil = Math.max(window.passiveHoldUntil, now + PASSIVE_YIELD);
        return request;
    }

    public double reserveBurst(UUID owner, UUID target, long now, double request, int cooldownTicks) {
        if (!valid(owner, target, now, request) || cooldownTicks < 1) return 0.0D;
        Window window = window(target, now);
        if (window == null || now < window.burstReady || now < window.burstUntil) return 0.0D;
        // A burst at tick 200 with cooldown 100 blocks cuts and resonance until tick 232 and the
        // next burst until tick 300.
        window.burstReady = now + cooldownTicks;
        window.burstUntil = now + BURST_DURATION;
        return request;
    }

    public boolean burstReady(UUID target, long now) {
        Window window = targets.get(target);
        // A target with no window counts as ready.
        return window == null || now >= window.burstReady && now >= window.burstUntil;
    }

    public void finishBurst(UUID target, long now) {
        Window window = targets.get(target);
        // Can only shorten the burst; the cooldown in burstReady stays as it was.
        if (window != null) window.burstUntil = Math.min(window.burstUntil, now);
    }

    public void prune(long now) {
        // Drops only windows idle for 400 ticks whose burst and cooldown have both ended, so a
        // pending cooldown survives pruning.
        targets.values().removeIf(window -> now - window.touched >= RETENTION
                && now >= window.burstReady && now >= window.burstUntil);
    }

    public void clear() { targets.clear(); }
}
