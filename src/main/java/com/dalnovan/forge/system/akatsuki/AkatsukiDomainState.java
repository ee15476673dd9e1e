/*
 * Tracks a domain's lifecycle as one phase that update recomputes from liveness, authorization,
 * health and the timers that rescue sets. Death outranks suspension, suspension outranks the
 * rescue timers, the timers outrank the health thresholds, and update returns whether the phase
 * changed.
 */
package com.dalnovan.forge.system.akatsuki;

/** Authoritative domain phase with explicit death and suspension gates. */
public final class AkatsukiDomainState {
    public enum Phase { INACTIVE, NORMAL, RAMPAGE, RESCUE_COLLAPSE, RESCUE_REIGNITE, SUSPENDED }
    private Phase phase = Phase.INACTIVE;
    private long reigniteAt;
    private long resumeAt;

    public Phase phase() { return phase; }
    public boolean valid() { return phase != Phase.INACTIVE && phase != Phase.SUSPENDED; }
    public boolean attacking() { return phase == Phase.NORMAL || phase == Phase.RAMPAGE; }
    public boolean rampage() { return phase == Phase.RAMPAGE || phase == Phase.RESCUE_REIGNITE; }

    /**
     * hp below enter starts rampage; while in RAMPAGE or RESCUE_REIGNITE the bar is the larger of
     * enter and exit, so with enter 0.3 and exit 0.5 rampage starts under 0.3 and ends only at 0.5
     * or above.
     */
    public boolean update(boolean authorized, boolean alive, double hp, long now,
                          double enter, double exit) {
        Phase before = phase;
        if (!alive) phase = Phase.INACTIVE;
        else if (!authorized) phase = Phase.SUSPENDED;
        else if (phase == Phase.RESCUE_COLLAPSE && now < reigniteAt) return false;
        else if (phase == Phase.RESCUE_COLLAPSE || phase == Phase.RESCUE_REIGNITE) {
            if (now < resumeAt) phase = Phase.RESCUE_REIGNITE;
            else phase = hp < (rampage() ? Math.max(enter, exit) : enter) ? Phase.RAMPAGE : Phase.NORMAL;
        } else phase = hp < (rampage() ? Math.max(enter, exit) : enter) ? Phase.RAMPAGE : Phase.NORMAL;
        return before != phase;
    }

    public boolean rescue(long now, int collapseTicks, int reigniteTicks) {
        if (!attacking()) return false;
        phase = Phase.RESCUE_COLLAPSE;
        // Each stage lasts at least one tick: now 100, collapse 10 and reignite 20 give reigniteAt
        // 110 and resumeAt 130.
        reigniteAt = now + Math.max(1, collapseTicks);
        resumeAt = reigniteAt + Math.max(1, reigniteTicks);
        return true;
    }

    public void suspend() { phase = Phase.SUSPENDED; }
}
