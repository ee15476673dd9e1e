// Stand-in for Minecraft's Mth (net.minecraft.util.Mth): only what maid_weapon calls.
package net.minecraft.util;

public final class Mth {
    /** clamp */
    public static int m_14045_(int value, int min, int max) { return value < min ? min : Math.min(value, max); }

    /** clamp */
    /** clamp(float) */
    public static float m_14036_(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    public static double m_14008_(double value, double min, double max) { return value < min ? min : Math.min(value, max); }

    /** lerp */
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }

    private Mth() {
    }
}
