/*
 * Plans a burst of falling-blade drops from a seeded Random. begin fills a sorted array of arrival
 * times, and poll releases the due ones in order, building each Drop with a random offset, height,
 * lean and timing. cursor marks the next unreleased arrival, so arrivals must stay sorted. poll
 * caps how many drops it returns and yields at most one non-empty batch per game tick. All random
 * draws come from the one seeded generator, so equal seeds and equal call sequences give equal
 * drops.
 */
package com.dalnovan.forge.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Pure random schedule used by the Akatsuki sword rain; arrival times are
 * kept in a sorted array and released a few per tick.
 */
public final class AkatsukiRainDirector {

    public record Drop(double born, double x, double z, double height,
                       double leanX, double leanZ, double reveal, double flight) {}

    private final Random random;
    private double[] arrivals = new double[0];
    private int cursor;
    private int perTick;
    private long deadline;
    private long lastPoll = Long.MIN_VALUE;

    public AkatsukiRainDirector(long seed) {
        random = new Random(seed);
    }

    /**
     * Count example: blades 40 with rampage, density 1 and quality 2 gives 40 × 2 × 1 × 1.0 = 80
     * drops; quality 0 without rampage gives 40 × 0.25 = 10.
     */
    public void begin(long now, int blades, boolean rampage, int quality, double density) {
        cancel();
        int clamped = Math.max(8, Math.min(96, blades));
        int count = (int) (clamped * (rampage ? 2 : 1)
                * Math.max(0.1, Math.min(3.0, density))
                * (quality == 0 ? 0.25 : quality == 1 ? 0.7 : 1.0));
        count = Math.max(1, Math.min(192, count));
        int duration = rampage ? 36 : 44;
        perTick = quality == 0 ? 2 : quality == 1 ? 4 : 6;
        arrivals = new double[count];
        // The first arrival is forced into the first tick so the rain starts at once; the rest
        // spread over the whole duration.
        arrivals[0] = now + random.nextDouble();
        for (int index = 1; index < count; index++) {
            arrivals[index] = now + random.nextDouble() * duration;
        }
        // Sorting lets poll release arrivals by advancing cursor instead of scanning the array.
        Arrays.sort(arrivals);
        // Leaves four ticks of slack after the last possible arrival before poll discards whatever
        // remains.
        deadline = now + duration + 4L;
    }

    public void cancel() {
        arrivals = new double[0];
        cursor = 0;
    }

    public List<Drop> poll(long now, double velocityX, double velocityZ) {
        if (now > deadline) {
            cancel();
        }
        if (lastPoll == now || cursor == arrivals.length) {
            return List.of();
        }
        // A repeat call in the same tick returns nothing, so the per-tick cap holds even if poll
        // is called twice.
        lastPoll = now;
        ArrayList<Drop> out = new ArrayList<>();
        // Releases arrivals due before the next tick, at most perTick of them; any excess carries
        // over to later ticks.
        while (cursor < arrivals.length && arrivals[cursor] < now + 1L
                && out.size() < perTick) {
            // Late arrivals are clamped to now so a drop never starts in the past.
            double tick = Math.max(now, arrivals[cursor++]);
            double region = random.nextDouble();
            // The square root spreads points evenly over the disc area. Region values below 0.55
            // (55% of drops) land within radius 1.1 and the rest within 3.6.
            double radius = Math.sqrt(random.nextDouble()) *
                    (region < 0.55 ? 1.1 : 3.6);
            double angle = random.nextDouble() * Math.PI * 2;
            double leadX = 0;
            double leadZ = 0;
            // The top 20% of region values are also shifted along the velocity by min(4 × speed,
            // 1.4). At speed 0.5 the lead is 2.8 and the shift is 1.4; at speed 0.2 the lead caps
            // at 4 and the shift is 0.8.
            if (region >= 0.80) {
                double speed = Math.hypot(velocityX, velocityZ);
                double lead = speed > 0 ? Math.min(4.0, 1.4 / speed) : 0;
                leadX = velocityX * lead;
                leadZ = velocityZ * lead;
            }
            out.add(new Drop(tick, Math.cos(angle) * radius + leadX,
                    Math.sin(angle) * radius + leadZ,
                    8 + random.nextDouble() * 4,
                    (random.nextDouble() - 0.5) * 0.7,
                    (random.nextDouble() - 0.5) * 0.7,
                    0.35 + random.nextDouble() * 0.5,
                    1.8 + random.nextDouble() * 1.2));
        }
        return out;
    }

    /** Normalized flight progress, clamped to [0, 1]. */
    public static double progress(double age, double reveal, double flight) {
        // Example: age 2, reveal 0.5 and flight 3 give 0.5; any age before reveal gives 0.
        return Math.max(0, Math.min(1, (age - reveal) / flight));
    }
}
