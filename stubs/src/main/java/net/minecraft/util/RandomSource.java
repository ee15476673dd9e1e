// Stand-in for Minecraft's RandomSource (net.minecraft.util.RandomSource): an entity's random numbers.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) { random = new Random(seed); }

    /** create */
    public static RandomSource m_216327_() { return new RandomSource(System.nanoTime()); }

    /** nextInt(bound): 0 (inclusive) to bound (exclusive). */
    public int m_188503_(int bound) { return random.nextInt(bound); }

    /** nextFloat */
    public float m_188501_() { return random.nextFloat(); }
}
