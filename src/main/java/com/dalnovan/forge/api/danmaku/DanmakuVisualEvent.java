/*
 * Writes one visual event to a network buffer and rebuilds it on the other side. The receiver can
 * then reject an event whose dimension, tick or scalar fields are out of range before using it.
 * encode and decode must handle the ten components in the same order, because the buffer carries
 * no field tags.
 */
package com.dalnovan.forge.api.danmaku;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * 纯客户端弹幕表现数据。
 *
 * <p>该包不携带任何伤害、无敌窗口或格挡结算结果，只描述波纹、弹幕形态、
 * 命中和拍落等表现。</p>
 */
public record DanmakuVisualEvent(
        Kind kind,
        UUID owner,
        UUID subject,
        ResourceLocation dimension,
        long tick,
        int form,
        int phase,
        int entityId,
        Vec3 position,
        float yaw) {

    public enum Kind {

        WAVE,
        PROJECTILE,
        HIT,
        GUARD_START,
        GUARD_STOP,
        INTERCEPT,
        CANCEL
    }

    /**
     * The field order here defines the wire format, so any new component must be added at the same
     * position in decode.
     */
    public void encode(FriendlyByteBuf buf) {

        buf.m_130068_(kind);
        buf.m_130077_(owner);
        buf.m_130077_(subject);
        buf.m_130085_(dimension);
        buf.writeLong(tick);
        buf.m_130130_(form);
        buf.m_130130_(phase);
        buf.m_130130_(entityId);
        buf.writeDouble(position.f_82479_);
        buf.writeDouble(position.f_82480_);
        buf.writeDouble(position.f_82481_);
        buf.writeFloat(yaw);
    }

    public static DanmakuVisualEvent decode(FriendlyByteBuf buf) {

        // Java evaluates the arguments left to right, so each read lines up with the matching
        // write in encode.
        return new DanmakuVisualEvent(
                buf.m_130066_(Kind.class), buf.m_130259_(), buf.m_130259_(),
                buf.m_130281_(), buf.readLong(), buf.m_130242_(), buf.m_130242_(),
                buf.m_130242_(), new Vec3(buf.readDouble(), buf.readDouble(),
                        buf.readDouble()), buf.readFloat());
    }

    /**
     * 校验时间、维度和标量边界。
     */
    public boolean valid(ResourceLocation expectedDimension, long now) {

        // Accepts ticks from five behind to eighty ahead of now: with now at 1000, ticks 995 to
        // 1080 pass and 994 fails. form and phase must each be 0 to 3, and position and yaw must
        // be finite, so NaN and infinite values are rejected.
        return dimension.equals(expectedDimension) && tick <= now + 80L
                && tick >= now - 5L && form >= 0 && form < 4 && phase >= 0 && phase < 4
                && Double.isFinite(position.f_82479_) && Double.isFinite(position.f_82480_)
                && Double.isFinite(position.f_82481_) && Float.isFinite(yaw);
    }
}
