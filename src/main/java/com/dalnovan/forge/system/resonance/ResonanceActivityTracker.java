/*
 * Keeps time-limited activity reports in memory, per owner UUID, then per maid id, then per source
 * name. `current` picks a base activity: STORED with no live maid, MANIFESTED_IDLE when one
 * exists, and COMBAT when it is a mob with a living target. `activity` then raises that base to
 * the highest-ranked unexpired report. Expired reports are removed only when `activity` reads
 * them. `clear` and `clearAll` drop an owner's reports or all of them.
 */
package com.dalnovan.forge.system.resonance;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public final class ResonanceActivityTracker {
    /**
     * `until` is the absolute game time at which the report lapses; the report counts as expired
     * once `until` is at or before the current time.
     */
    private record Report(ResonanceActivity activity, long until) {}

    private static final Map<UUID, Map<String, Map<String, Report>>> REPORTS = new HashMap<>();

    public static void report(ResonanceContract context, String source, ResonanceActivity activity, int ticks) {
        // The source must be non-blank and at most 128 characters, and the duration must be
        // between 1 and 1200 ticks.
        if (source == null || source.isBlank() || source.length() > 128 || ticks < 1 || ticks > 1200) {
            throw new IllegalArgumentException("Invalid activity report");
        }
        Map<String, Map<String, Report>> contracts = REPORTS.computeIfAbsent(
            context.owner().m_20148_(), id -> new HashMap<>());
        Map<String, Report> sources = contracts.computeIfAbsent(context.maid(), id -> new HashMap<>());
        // At most 32 sources are kept per maid: a new source past that cap is silently dropped,
        // while an existing source can still refresh. A repeat report from the same source
        // replaces the earlier one, even with a lower activity.
        if (sources.size() >= 32 && !sources.containsKey(source)) return;
        sources.put(source, new Report(activity, context.owner().m_20194_().m_129783_().m_46467_() + ticks));
    }

    public static ResonanceActivity current(ResonanceContract context) {
        return current(context, context.liveMaid());
    }

    public static ResonanceActivity current(ResonanceContract context, Entity live) {
        ResonanceActivity base = live == null ? ResonanceActivity.STORED : ResonanceActivity.MANIFESTED_IDLE;
        if (live instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            base = ResonanceActivity.COMBAT;
        }
        return activity(context, base);
    }

    // Returns the highest-ranked activity among the base and all unexpired reports
    public static ResonanceActivity activity(ResonanceContract context, ResonanceActivity base) {
        Map<String, Map<String, Report>> contracts = REPORTS.get(context.owner().m_20148_());
        if (contracts == null) return base;
        Map<String, Report> sources = contracts.get(context.maid());
        if (sources == null) return base;
        long now = context.owner().m_20194_().m_129783_().m_46467_();
        sources.values().removeIf(candidate -> candidate.until <= now);
        // A report only wins if it ranks strictly higher than the base, so COMBAT from a live
        // target outranks a MANIFESTED_IDLE report.
        for (Report report : sources.values()) if (report.activity.ordinal() > base.ordinal()) base = report.activity;
        return base;
    }

    public static void clear(UUID owner) {
        REPORTS.remove(owner);
    }

    public static void clearAll() {
        REPORTS.clear();
    }

    private ResonanceActivityTracker() {}
}
