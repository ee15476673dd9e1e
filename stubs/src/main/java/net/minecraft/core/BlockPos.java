// Stand-in for Minecraft's BlockPos (net.minecraft.core.BlockPos): only what maid_weapon calls.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/**
 * This one is final and not a Vec3i, unlike Minecraft's, so it equals only another BlockPos and
 * has no mutable form.
 */
public final class BlockPos {
    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** containing */
    public static BlockPos m_274446_(Vec3 point) {
        return new BlockPos((int) Math.floor(point.f_82479_), (int) Math.floor(point.f_82480_), (int) Math.floor(point.f_82481_));
    }

    /** of(long): the position {@link #m_121878_} packed. */
    public static BlockPos m_122022_(long packed) {
        return new BlockPos((int) (packed << 64 - X_OFFSET - PACKED_X >> 64 - PACKED_X), (int) (packed << 64 - PACKED_Y >> 64 - PACKED_Y),
                (int) (packed << 64 - Z_OFFSET - PACKED_Z >> 64 - PACKED_Z));
    }

    private static final int PACKED_X = 26, PACKED_Z = 26, PACKED_Y = 12, Z_OFFSET = PACKED_Y, X_OFFSET = PACKED_Y + PACKED_Z;

    /** asLong: x, z and y packed into 26, 26 and 12 bits. */
    public long m_121878_() {
        return ((long) x & (1L << PACKED_X) - 1) << X_OFFSET | ((long) z & (1L << PACKED_Z) - 1) << Z_OFFSET | (long) y & (1L << PACKED_Y) - 1;
    }

    /** offset */
    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }

    /** getX */
    public int m_123341_() { return x; }

    /** getY */
    public int m_123342_() { return y; }

    /** getZ */
    public int m_123343_() { return z; }

    public int getX() { return m_123341_(); }

    public int getY() { return m_123342_(); }

    public int getZ() { return m_123343_(); }

    @Override public boolean equals(Object o) { return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z; }

    @Override public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
