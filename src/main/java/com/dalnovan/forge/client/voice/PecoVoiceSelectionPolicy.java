/*
 * Picks a short list of sample indices for a mood. Samples outside that mood's duration window,
 * too quiet overall, too silent in part, malformed or repeating an earlier fingerprint are
 * dropped. The rest are ranked by a penalty score with ties broken by fingerprint, so the same
 * input always gives the same order. The indices of the top samples are returned, with a per-mood
 * target count.
 */
package com.dalnovan.forge.client.voice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/** Selects a short, deterministic subset of voice samples for a mood. */
public final class PecoVoiceSelectionPolicy {
    public enum Mood { GREETING, CURIOUS, PLAYFUL }

    public record Sample(int index, long fingerprint, double durationSeconds,
                         double rootMeanSquare, double quietFraction) {}

    public static List<Integer> select(Mood mood, List<Sample> samples) {
        if (mood == null || samples == null || samples.isEmpty()) return List.of();
        // Each mood has its own ideal duration, accepted duration range and result count.
        double ideal = switch (mood) {
            case GREETING -> 1.65D;
            case CURIOUS -> 1.30D;
            case PLAYFUL -> 0.95D;
        };
        double minimum = switch (mood) {
            case GREETING -> 1.50D;
            case CURIOUS -> 0.45D;
            case PLAYFUL -> 0.28D;
        };
        double maximum = switch (mood) {
            case GREETING -> 4.00D;
            case CURIOUS -> 3.50D;
            case PLAYFUL -> 1.45D;
        };
        int targetCount = switch (mood) {
            case GREETING -> 8;
            case CURIOUS -> 6;
            case PLAYFUL -> 5;
        };
        ArrayList<Sample> ranked = new ArrayList<>();
        HashSet<Long> unique = new HashSet<>();
        // The fingerprint check comes last in the condition. A sample rejected for another reason
        // therefore never claims its fingerprint, and among valid samples the first with a given
        // fingerprint wins.
        for (Sample sample : samples) {
            if (sample == null || sample.index() < 0
                    || !Double.isFinite(sample.durationSeconds())
                    || !Double.isFinite(sample.rootMeanSquare())
                    || !Double.isFinite(sample.quietFraction())
                    || sample.durationSeconds() < minimum
                    || sample.durationSeconds() > maximum
                    || sample.rootMeanSquare() < 0.012D
                    || sample.quietFraction() > 0.58D
                    || sample.quietFraction() < 0D
                    || sample.quietFraction() > 1D
                    || !unique.add(sample.fingerprint())) continue;
            ranked.add(sample);
        }
        // A lower score ranks first. For CURIOUS, a 1.5 s sample with quiet 0.35 and RMS 0.05
        // scores 0.2 + 0.2 + 0.02 = 0.42.
        ranked.sort(Comparator
                .comparingDouble((Sample s) -> Math.abs(s.durationSeconds() - ideal)
                        + Math.max(0D, s.quietFraction() - 0.25D) * 2.0D
                        + Math.max(0D, 0.06D - s.rootMeanSquare()) * 2.0D)
                .thenComparingLong(Sample::fingerprint));
        // With fewer survivors than the target count, all of them are returned, in ranked order.
        return ranked.stream().limit(targetCount).map(Sample::index).toList();
    }

    private PecoVoiceSelectionPolicy() {}
}
