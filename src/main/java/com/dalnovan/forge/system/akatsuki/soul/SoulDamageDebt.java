/*
 * Tracks the recoverable loss from one damage receipt, where loss is effective minus actual
 * damage. reserve sets aside part of loss × rate, once for the aerial path and once for the
 * ordinary path. settle or abandon must then release no more than is reserved. settle moves
 * amounts into recovered and attempted, and an overshoot marks the debt invalid.
 */
package com.dalnovan.forge.system.akatsuki.soul;

public final class SoulDamageDebt {
    private final double loss;
    private double reserved;
    private double recovered;
    private double attempted;
    private boolean ordinaryClaimed;
    private boolean aerialClaimed;
    private boolean invalid;

    public SoulDamageDebt(double effective, double actual) {
        if (!Double.isFinite(effective) || !Double.isFinite(actual) || actual < 0.0D || effective < actual)
            throw new IllegalArgumentException("Invalid native receipt");
        loss = effective - actual;
    }

    public double available(double rate, boolean aerial) {
        if (invalid || !Double.isFinite(rate) || rate < 0.0D || rate > 1.0D
                || (aerial ? aerialClaimed : ordinaryClaimed)) return 0.0D;
        // Example: loss 10, rate 0.5, recovered 2 and reserved 1 leave 2 available.
        return Math.max(0.0D, loss * rate - recovered - reserved);
    }

    public double reserve(double rate, double maximum, boolean aerial) {
        if (!Double.isFinite(maximum) || maximum <= 0.0D) return 0.0D;
        double reservedAmount = Math.min(maximum, available(rate, aerial));
        if (reservedAmount > 0.0D) {
            reserved += reservedAmount;
            // A claim is spent only when something was reserved, so a zero result leaves it open.
            if (aerial) aerialClaimed = true; else ordinaryClaimed = true;
        }
        return reservedAmount;
    }

    public void forfeitAerial() { aerialClaimed = true; }

    public void settle(double allocation, double actual, boolean dispatched) {
        // A 0.0001 tolerance absorbs rounding, and releasing more than is reserved throws.
        if (!Double.isFinite(allocation) || !Double.isFinite(actual) || allocation < 0.0D
                || actual < 0.0D || allocation > reserved + 0.0001D)
            throw new IllegalArgumentException("Duplicate settlement");
        reserved = Math.max(0.0D, reserved - allocation);
        if (dispatched) attempted += allocation;
        recovered += Math.min(actual, allocation);
        // Actual more than 0.02 above the allocation marks the debt invalid, after which available
        // always returns zero.
        if (actual > allocation + 0.02D) invalid = true;
    }

    public void abandon(double amount) {
        if (!Double.isFinite(amount) || amount < 0.0D || amount > reserved + 0.0001D)
            throw new IllegalArgumentException("Invalid abandonment");
        reserved = Math.max(0.0D, reserved - amount);
    }

    public double reserved() { return reserved; }
    public double recovered() { return recovered; }
    public double attempted() { return attempted; }
    public boolean invalid() { return invalid; }
}
