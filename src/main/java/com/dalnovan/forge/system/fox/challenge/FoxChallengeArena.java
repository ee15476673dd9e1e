/*
 * Geometry helpers measured from an arena's centre block.
 */
package com.dalnovan.forge.system.fox.challenge;

import net.minecraft.core.BlockPos;

/** 挑战竞技场的范围与归途之光的位置（以竞技场中心为原点）。 */
public final class FoxChallengeArena {
    /** 平台的八边形半径（与 FoxChallengeArenaDesign 的地面一致）。 */
    public static final int RADIUS = 32;

    public static boolean contains(BlockPos origin, double x, double y, double z) {
        double dx = Math.abs(x - origin.m_123341_() - 0.5), dz = Math.abs(z - origin.m_123343_() - 0.5);
        double dy = y - origin.m_123342_();
        // Offsets are taken from the block centre. The square of half-width 33 is cut to an
        // octagon by dx + dz ≤ 57, and it spans from 12 below to 32 above the origin's y.
        return dx <= RADIUS + 1 && dz <= RADIUS + 1 && dx + dz <= 57.0 && dy >= -12.0 && dy <= 32.0;
    }

    /** 北门内侧、平台上方的归途之光。 */
    public static BlockPos returnLight(BlockPos origin) {
        return origin.m_7918_(0, 1, -27);
    }

    private FoxChallengeArena() {}
}
