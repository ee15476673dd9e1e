/*
 * Tracks one paid interval of game time, from `paidAt` inclusive to `until` exclusive. Before the
 * first payment both fields are Long.MIN_VALUE, so `covers` is false at every time.
 */
package com.dalnovan.forge.system.resonance;

import java.util.function.BooleanSupplier;

public final class ResonancePaymentWindow {
    private long paidAt = Long.MIN_VALUE;
    private long until = Long.MIN_VALUE;

    public boolean covers(long now) {
        return now >= paidAt && now < until;
    }

    // Charges once per window; repeated calls within the window are free
    public boolean pay(long now, int ticks, BooleanSupplier payment) {
        if (ticks < 1) throw new IllegalArgumentException("Invalid combat window");
        if (covers(now)) return true;
        if (!payment.getAsBoolean()) return false;
        paidAt = now;
        // Paying at 100 with ticks 20 covers times 100 through 119; a call at 120 charges again.
        until = now + ticks;
        return true;
    }
}
