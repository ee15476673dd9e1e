/*
 * Pure geometry for the eclipse visuals: points on a tilted, drifting elliptical orbit, and three
 * stars placed on it with a small tremor. It also covers a gap in the track, which star breaks at
 * each stage, and a fade-out alpha. The same inputs always give the same outputs.
 */
package com.dalnovan.forge.system.akatsuki.soul;

/** Deterministic eclipse orbit and star geometry. */
public final class SoulEclipseGeometry {
    public static final int STARS = 3;
    public static final double GAP_START = 5.15D;
    public static final double GAP_END = 5.76D;
    private static final double[] STARS_AT = {0.4D, 2.58D, 4.37D};
    private static final double TWO_PI = Math.PI * 2.0D;

    public record Point(double x, double y, double z) {
        public Point lerp(Point to, double fraction) {
            return new Point(x + (to.x - x) * fraction, y + (to.y - y) * fraction,
                    z + (to.z - z) * fraction);
        }
    }

    public static Point orbit(double angle, double tick) {
        double phase = angle + tick * 0.0035D;
        // Builds an ellipse of radii 1.4 and 0.73, mixes x and y through a fixed 2×2 matrix, and
        // adds a small z wobble phased 0.7 ahead.
        double x = Math.cos(phase) * 1.4D, y = Math.sin(phase) * 0.73D;
        return new Point(x * 0.94D - y * 0.33D, x * 0.33D + y * 0.94D,
                Math.sin(phase + 0.7D) * 0.16D);
    }

    public static Point star(int index, double tick) {
        // Only indices 0..2 are allowed; anything else throws instead of returning a point.
        if (index < 0 || index >= STARS) throw new IllegalArgumentException("star index");
        double tremor = Math.sin(tick * 0.065D + index * 2.1D) * 0.025D;
        return orbit(STARS_AT[index] + tremor, tick);
    }

    public static boolean onTrack(double angle) {
        // Normalizes into [0, 2π) even for negative input. For example, -1 becomes about 5.28,
        // which lies in the gap and so is off track.
        double a = ((angle % TWO_PI) + TWO_PI) % TWO_PI;
        return a < GAP_START || a > GAP_END;
    }

    public static int brokenStar(int stage, int stages) {
        if (stage < 0 || stage >= stages - 1 || stages < 3 || stages > 5) return -1;
        // Maps stages onto stars 0..2. With 5 stages, stages 0 and 1 give 0, stage 2 gives 1 and
        // stage 3 gives 2. The final stage, and any invalid stage, gives -1.
        return Math.min(2, stage * 3 / (stages - 1));
    }

    public static float fade(double age, double lifetime) {
        if (!Double.isFinite(age) || !Double.isFinite(lifetime) || lifetime <= 0.0D || age < 0.0D
                || age >= lifetime) return 0.0F;
        // Alpha falls linearly over the last min(2, lifetime) ticks. For example, lifetime 10 at
        // age 9 gives 0.5, and ages before the last 2 ticks give 1.
        return (float) Math.min(1.0D, Math.max(0.0D, (lifetime - age)
                / Math.min(2.0D, lifetime)));
    }

    private SoulEclipseGeometry() {}
}
