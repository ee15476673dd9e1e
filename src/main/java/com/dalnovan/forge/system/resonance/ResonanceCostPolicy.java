/*
 * Classifies a payment in a fixed order: authorization, then a negative cost, then a waiver, then
 * whether available covers cost. For example, unauthorized with cost -1 gives UNAUTHORIZED, and
 * available 5 with cost 5 gives PAID.
 */
package com.dalnovan.forge.system.resonance;

public final class ResonanceCostPolicy {
    public enum Payment { PAID, WAIVED, INSUFFICIENT, UNAUTHORIZED, ALREADY_PAID, INVALID_COST }

    public static Payment evaluate(boolean authorized, boolean waived, int available, int cost) {
        if (!authorized) return Payment.UNAUTHORIZED;
        if (cost < 0) return Payment.INVALID_COST;
        if (waived) return Payment.WAIVED;
        return available >= cost ? Payment.PAID : Payment.INSUFFICIENT;
    }

    private ResonanceCostPolicy() {}
}
