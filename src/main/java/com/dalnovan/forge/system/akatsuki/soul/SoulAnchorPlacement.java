/*
 * Finds a spot above a target where a 1.3-wide, 1.8-tall box fits, or returns null. The floor is
 * the higher of the target's Y plus ANCHOR_MIN_HEIGHT and the box top plus 4. The preferred height
 * is the box top plus ANCHOR_HEAD_OFFSET, capped by the target's Y plus ANCHOR_MAX_HEIGHT.
 */
package com.dalnovan.forge.system.akatsuki.soul;

import com.dalnovan.common.SoulDamageConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SoulAnchorPlacement {
    public static Vec3 find(LivingEntity target) {
        double minY = Math.max(target.m_20186_() + SoulDamageConfig.ANCHOR_MIN_HEIGHT.get(),
                target.m_20191_().f_82292_ + 4.0);
        double highY = Math.max(minY, target.m_20191_().f_82292_
                + SoulDamageConfig.ANCHOR_HEAD_OFFSET.get());
        double limitY = Math.max(target.m_20186_() + SoulDamageConfig.ANCHOR_MAX_HEIGHT.get(), minY);
        // For example, a floor of 5, a head height of 6 and a ceiling of 5.5 give y = 5.5.
        double y = Math.min(highY, limitY);
        if (y < minY) return null;
        // The side offset is half the target width plus 1, but at least 1.8, so width 0.6 gives
        // 1.8 and width 3 gives 2.5.
        double side = Math.max(1.8, target.m_20205_() * 0.5 + 1.0);
        double[] offsets = {0.0, side, side, side, side};
        double[] dx = {0.0, 1.0, -1.0, 0.0, 0.0};
        double[] dz = {0.0, 0.0, 0.0, 1.0, -1.0};
        // Tries y and then 0.4 and 0.8 lower, skipping any drop below the floor. The first fit
        // wins, with the centre checked before the +x, -x, +z and -z sides.
        for (double dy : new double[]{0.0, -0.4, -0.8}) {
            if (y + dy < minY) continue;
            for (int i = 0; i < offsets.length; i++) {
                Vec3 point = new Vec3(target.m_20185_() + dx[i] * offsets[i], y + dy,
                        target.m_20189_() + dz[i] * offsets[i]);
                AABB hitbox = new AABB(point.f_82479_ - 0.65, point.f_82480_, point.f_82481_ - 0.65,
                        point.f_82479_ + 0.65, point.f_82480_ + 1.8, point.f_82481_ + 0.65);
                // Below the build limit, inside the world, clear of the target and free of block collisions.
                if (point.f_82480_ < target.m_9236_().m_151558_() - 2
                        && target.m_9236_().m_46805_(BlockPos.m_274446_(point))
                        && !hitbox.m_82381_(target.m_20191_())
                        && !target.m_9236_().m_186434_(null, hitbox).iterator().hasNext()) {
                    return point;
                }
            }
        }
        return null;
    }
    private SoulAnchorPlacement() {}
}
