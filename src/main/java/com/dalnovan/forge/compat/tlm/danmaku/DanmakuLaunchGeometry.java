/*
 * Offsets the point along the horizontal look at 1.4 above m_20182_, then ray-casts against block
 * colliders from 1.3 above it, falling back to a shorter side offset and finally to the ray start.
 */
package com.dalnovan.forge.compat.tlm.danmaku;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Picks a launch point beside and behind the shoulder, pulled in when blocks are in the way. */
public final class DanmakuLaunchGeometry {
    public static Vec3 launch(ServerPlayer owner, double side, double back) {
        Vec3 look = owner.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0, look.f_82481_);
        // A nearly vertical look has no usable horizontal part, so +Z is used instead.
        if (horizontal.m_82556_() < 0.001) horizontal = new Vec3(0, 0, 1);
        horizontal = horizontal.m_82541_();
        // For example, horizontal (0,0,1) gives (-1,0,0), so side 0.8 and back 0.6 place the point
        // at offset (-0.8, 1.4, -0.6).
        Vec3 right = new Vec3(-horizontal.f_82481_, 0, horizontal.f_82479_);
        Vec3 desired = owner.m_20182_()
                .m_82549_(right.m_82490_(side))
                .m_82546_(horizontal.m_82490_(back))
                .m_82520_(0, 1.4, 0);
        Vec3 from = owner.m_20182_().m_82520_(0, 1.3, 0);
        BlockHitResult hit = owner.m_9236_().m_45547_(new ClipContext(from, desired,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        // Because signum(0) is 0, a side of 0 makes this fallback the ray start itself.
        if (hit.m_6662_() != HitResult.Type.MISS) {
            desired = from.m_82549_(right.m_82490_(Math.signum(side) * 0.55));
            if (owner.m_9236_().m_45547_(new ClipContext(from, desired,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner))
                    .m_6662_() != HitResult.Type.MISS) desired = from;
        }
        return desired;
    }

    private DanmakuLaunchGeometry() {
    }
}
