/*
 * Throttles danmaku input per sender. It accepts at most one call per 50 ms and remembers the last
 * accepted time in nanoseconds.
 */
package com.dalnovan.forge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class DanmakuPacketLimiter {
    private static final long MIN_NANOS = 50_000_000L;
    private final Map<UUID, Long> last = new HashMap<>();

    boolean allow(UUID sender, long now) {
        if (sender == null) return false;
        var previous = last.get(sender);
        // Example: previous 100,000,000 and now 130,000,000 are 30 ms apart, so the call is
        // refused and the stored time stays unchanged. A now earlier than previous is accepted and
        // replaces the stored time.
        if (previous != null && now >= previous && now - previous < MIN_NANOS) return false;
        last.put(sender, now);
        return true;
    }

    void forget(UUID sender) { last.remove(sender); }
    void clear() { last.clear(); }
}
