package com.dalnovan.forge.system.akatsuki.soul;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Sweep geometry for projectiles aimed at a soul anchor core. */
public final class SoulAnchorProjectileGeometry {
    public static final double AIM_PADDING = 0.55;
    public static final double MAX_SWEEP = 9.0;
    /**
     * 0.04 is 0.2 squared, matching the service's minimum redirect speed.
     */
    private static final double MIN_SWEEP_SQR = 0.04;

    /** First contact on the padded core volume, swept along the velocity. */
    public static Vec3 firstHit(AABB core, Vec3 start, Vec3 velocity) {
        // Speeds outside 0.2 to 9 per tick are rejected, which bounds each sweep segment.
        if (core == null || !finite(start) || !finite(velocity)
                || velocity.m_82556_() < MIN_SWEEP_SQR
                || velocity.m_82556_() > MAX_SWEEP * MAX_SWEEP) return null;
        // The padding is 0.1 taller vertically than horizontally.
        AABB region = core.m_82377_(AIM_PADDING, AIM_PADDING + 0.1, AIM_PADDING);
        // A start already inside the padded core counts as a hit at the start.
        if (region.m_82390_(start)) return start;
        return region.m_82371_(start, start.m_82549_(velocity)).orElse(null);
    }

    /** Whether a unit look ray from the eye passes through the enlarged core. */
    public static boolean aimedAt(AABB core, Vec3 eye, Vec3 look) {
        // The look vector must be close to unit length (squared length 0.9 to 1.1).
        if (core == null || !finite(eye) || !finite(look)
                || look.m_82556_() < 0.9 || look.m_82556_() > 1.1) return false;
        AABB guide = core.m_82377_(0.8, 0.8, 0.8);
        // A 40-block ray is tested against the core inflated by 0.8.
        return guide.m_82390_(eye) || guide.m_82371_(eye, eye.m_82549_(look.m_82490_(40.0))).isPresent();
    }

    private static boolean finite(Vec3 v) { return v != null && Double.isFinite(v.f_82479_)
            && Double.isFinite(v.f_82480_) && Double.isFinite(v.f_82481_); }
    private SoulAnchorProjectileGeometry() {}
}
