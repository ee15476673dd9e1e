/*
 * An immutable record of one strike's request, health before and after, event-stage amounts,
 * counters, phases and outcome reason.
 */
package com.dalnovan.forge.system.akatsuki.soul;

public record SoulDamageFeedback(
    long sequence,
    SoulDamagePolicy.Mode mode,
    String channel,
    double requested,
    float before,
    float after,
    boolean returned,
    boolean attempted,
    float attack,
    float hurtInput,
    float hurtFinal,
    float damageInput,
    float damageFinal,
    int cancellations,
    int reductions,
    boolean compensated,
    String phaseBefore,
    String phaseAfter,
    String reason
) {
    /**
     * Health lost, floored at 0; a difference that is not finite as a float counts as 0.
     */
    public double loss() {
        double value = before - after;
        return Float.isFinite((float) value) ? Math.max(0, value) : 0;
    }

    /**
     * With 10 requested, a strike succeeds only if health fell by more than 0 and at most 10.51.
     */
    public boolean success() {
        double value = before - after;
        return Float.isFinite((float) value) && before > after && value <= requested * 1.05D + 0.01;
    }
}
