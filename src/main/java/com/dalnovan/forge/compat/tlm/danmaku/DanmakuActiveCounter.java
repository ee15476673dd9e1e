/*
 * Holds one shared active-shot count per owner, usable only in the tick and dimension it was
 * recorded in. Callers record a count, raise it with spawned, and read it with current, where -1
 * means no usable sample.
 */
package com.dalnovan.forge.compat.tlm.danmaku;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Per-tick cache of active danmaku counts per owner and dimension. */
final class DanmakuActiveCounter {
    private record Sample(String dimension, long tick, int count) {}

    private static final Map<UUID, Sample> SAMPLES = new HashMap<>();

    static int current(UUID owner, String dimension, long tick) {
        Sample sample = SAMPLES.get(owner);
        // For example, after record(o, d, 100, 3) and spawned(o, d, 100), current(o, d, 100) is 4
        // but current(o, d, 101) is -1.
        return sample != null && sample.tick() == tick && sample.dimension().equals(dimension)
                ? sample.count() : -1;
    }

    static void record(UUID owner, String dimension, long tick, int count) {
        SAMPLES.put(owner, new Sample(dimension, tick, Math.max(0, count)));
    }

    static void spawned(UUID owner, String dimension, long tick) {
        int count = current(owner, dimension, tick);
        // Without a current sample nothing is stored.
        if (count >= 0) record(owner, dimension, tick, count + 1);
    }

    static void forget(UUID owner) {
        SAMPLES.remove(owner);
    }

    static void clear() {
        SAMPLES.clear();
    }

    private DanmakuActiveCounter() {
    }
}
