// Stand-in for Minecraft's AABB (net.minecraft.world.phys.AABB): only what maid_weapon calls.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    /** maxY */
    public final double f_82292_;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        f_82292_ = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) { this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_); }

    /** inflate */
    public AABB m_82377_(double x, double y, double z) {
        return new AABB(minX - x, minY - y, minZ - z, maxX + x, f_82292_ + y, maxZ + z);
    }

    /** inflate */
    /** minmax: the smallest box holding both. */
    public AABB m_82367_(AABB other) {
        return new AABB(Math.min(minX, other.minX), Math.min(minY, other.minY), Math.min(minZ, other.minZ),
                Math.max(maxX, other.maxX), Math.max(f_82292_, other.f_82292_), Math.max(maxZ, other.maxZ));
    }

    public AABB m_82400_(double amount) { return m_82377_(amount, amount, amount); }

    public AABB inflate(double amount) { return m_82400_(amount); }

    /** move */
    public AABB m_82383_(Vec3 by) {
        return new AABB(minX + by.f_82479_, minY + by.f_82480_, minZ + by.f_82481_, maxX + by.f_82479_, f_82292_ + by.f_82480_, maxZ + by.f_82481_);
    }

    /** getCenter */
    public Vec3 getCenter() { return m_82399_(); }

    /** expandTowards: grown on the side the vector points to. */
    public AABB m_82369_(Vec3 v) {
        return new AABB(minX + Math.min(v.f_82479_, 0), minY + Math.min(v.f_82480_, 0), minZ + Math.min(v.f_82481_, 0),
                maxX + Math.max(v.f_82479_, 0), f_82292_ + Math.max(v.f_82480_, 0), maxZ + Math.max(v.f_82481_, 0));
    }

    /** getCenter */
    public Vec3 m_82399_() { return new Vec3((minX + maxX) / 2.0, (minY + f_82292_) / 2.0, (minZ + maxZ) / 2.0); }

    /** The squared distance from the point to the nearest point of the box (0 inside). */
    public double distanceToSqr(Vec3 p) {
        double dx = Math.max(Math.max(minX - p.f_82479_, p.f_82479_ - maxX), 0.0);
        double dy = Math.max(Math.max(minY - p.f_82480_, p.f_82480_ - f_82292_), 0.0);
        double dz = Math.max(Math.max(minZ - p.f_82481_, p.f_82481_ - maxZ), 0.0);
        return dx * dx + dy * dy + dz * dz;
    }

    /** intersects */
    public boolean m_82381_(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.f_82292_ && f_82292_ > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    /** contains */
    public boolean m_82390_(Vec3 p) {
        return p.f_82479_ >= minX && p.f_82479_ < maxX && p.f_82480_ >= minY && p.f_82480_ < f_82292_
                && p.f_82481_ >= minZ && p.f_82481_ < maxZ;
    }

    /** clip: the first point where the segment from..to enters this box (none when it starts inside). */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double[] min = {minX, minY, minZ}, max = {maxX, f_82292_, maxZ};
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - start[0], to.f_82480_ - start[1], to.f_82481_ - start[2]};
        double enter = 0, exit = 1;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-7) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) return Optional.empty();
                continue;
            }
            double a = (min[axis] - start[axis]) / delta[axis], b = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(a, b));
            exit = Math.min(exit, Math.max(a, b));
            if (enter > exit) return Optional.empty();
        }
        if (enter <= 0) return Optional.empty();
        return Optional.of(new Vec3(start[0] + delta[0] * enter, start[1] + delta[1] * enter, start[2] + delta[2] * enter));
    }

    @Override public String toString() { return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + f_82292_ + ", " + maxZ + "]"; }
}
