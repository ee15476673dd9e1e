/*
 * Picks which damage channel a domain uses and learns from the HP change each attempt causes.
 * Callers alternate choose, which returns a channel or null when nothing should be tried, with
 * feedback, which scores that channel. Two low scores in a row trigger a switch, and learned state
 * resets on a phase change or after more than 200 idle ticks.
 */
package com.dalnovan.forge.system.akatsuki;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;

/** Scores the available domain damage channels and picks the one to use. */
public final class DomainDamageAdaptation {
    public enum Channel { SLASH, RAPID, PIERCING, ARCANE, ABSOLUTE }

    private final EnumMap<Channel, Double> scores = new EnumMap<>(Channel.class);
    private Channel selected = Channel.SLASH;
    private int failures;
    private int switches;
    /**
     * Starts far in the past so the first switch is not held back by the 20-tick spacing, while
     * leaving room for the subtraction not to overflow.
     */
    private long switchAt = Long.MIN_VALUE >> 1;
    private long windowAt;
    private long lastUsed;
    private long stalledUntil;
    private String phase = "";

    public Channel choose(long now, String currentPhase, List<Channel> enabled) {
        if (enabled.isEmpty()) return null;
        if (now < stalledUntil) return null;
        // Start over on a phase change or after a long idle gap.
        if (!phase.equals(currentPhase) || now - lastUsed > 200) {
            scores.clear(); selected = enabled.get(0); failures = 0; phase = currentPhase;
        }
        // Opens a fresh 200-tick window; with the check below, switching is capped at four per
        // window and spaced at least 20 ticks apart.
        if (now - windowAt >= 200) { switches = 0; windowAt = now; }
        lastUsed = now;
        if (!enabled.contains(selected)) selected = enabled.get(0);
        // Every channel was tried and none did damage: back off for a while.
        if (failures >= 2 && enabled.stream().allMatch(scores::containsKey)
                && enabled.stream().noneMatch(channel -> scores.get(channel) > 0)) {
            stalledUntil = now + 100; scores.clear(); failures = 0; selected = enabled.get(0);
            return null;
        }
        if (failures >= 2 && now - switchAt >= 20 && switches < 4) {
            // Prefers the first enabled channel that has no score yet, then the highest scored
            // one; if that is the current channel and others exist, it moves to the next channel
            // in list order.
            Channel next = enabled.stream().filter(channel -> !scores.containsKey(channel))
                    .findFirst().orElseGet(() -> enabled.stream()
                            .max(Comparator.comparingDouble(channel -> scores.getOrDefault(channel, 0.0)))
                            .orElse(selected));
            if (next == selected && enabled.size() > 1) next = enabled.get(
                    (enabled.indexOf(selected) + 1) % enabled.size());
            selected = next; failures = 0; switchAt = now; switches++;
        }
        return selected;
    }

    /** A positive result is reliable only when measured HP can explain the matched request. */
    public void feedback(Channel channel, double before, double after,
                         double requested, boolean stablePhase) {
        if (channel == null) return;
        double actual = before - after;
        boolean reliable = stablePhase && Double.isFinite(actual) && requested > 0
                && actual >= 0 && actual <= requested * 1.05 + 0.001;
        // With requested 4, HP falling from 20 to 17 scores 0.75 and clears failures; falling to
        // 18.5 scores 0.375 and counts a failure, as does any drop above 4.201 or any rise.
        double score = reliable ? Math.min(1.0, actual / requested) : 0.0;
        scores.put(channel, score);
        failures = score >= 0.65 ? 0 : failures + 1;
    }

    public long lastUsed() { return lastUsed; }
    public double score(Channel channel) { return scores.getOrDefault(channel, 0.0); }
}
