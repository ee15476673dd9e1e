/*
 * Draws each soul anchor entity as a bobbing cluster of translucent shards built from raw quads,
 * and handles burst cues on the client. The draw path moves and scales the pose, emits shards,
 * optionally passes the eclipse glyph to SoulEclipseGlyph.idle, then adds ribbons toward the
 * target and a marker that only the owner sees. Every shape ends in the shared vertex helper.
 * burst checks a cue, forwards it to SoulEclipseVisuals and AkatsukiDomainVisuals, and plays a
 * sound near the target. A nested class registers the renderer on the client mod bus.
 */
package com.dalnovan.forge.client;

import com.dalnovan.common.AkatsukiDomainConfig;
import com.dalnovan.forge.entity.SoulAnchorEntity;
import com.dalnovan.forge.init.ModSoulEntities;
import com.dalnovan.forge.network.SoulBurstNetwork;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

public final class SoulAnchorRenderer extends EntityRenderer<SoulAnchorEntity> {
    public SoulAnchorRenderer(EntityRendererProvider.Context context) { super(context); f_114477_ = 0; }

    @Override public ResourceLocation m_5478_(SoulAnchorEntity entity) {
        return new ResourceLocation("minecraft:textures/misc/white.png");
    }

    @Override public void m_7392_(SoulAnchorEntity entity, float entityYaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int packedLight) {
        Vec3 camera = f_114476_.f_114358_.m_90583_();
        // The distance test runs before any pose call, so returning here leaves the pose
        // untouched; the threshold is 64 * 64 = 4096.
        if (entity.m_20238_(camera) > 64.0 * 64.0) return;
        // age is f_19797_ plus partialTick, so motion stays smooth between ticks, e.g. 10 + 0.25 =
        // 10.25.
        double age = entity.f_19797_ + partialTick;
        float shake = entity.shakeAmount(partialTick);
        pose.m_85836_();
        // Shake jitters x and z by up to 0.1 times shake, while y sits 0.85 up and bobs by ±0.08.
        pose.m_85837_(Math.sin(age * 3.1) * shake * 0.1, 0.85 + Math.sin(age * 0.09) * 0.08,
                Math.cos(age * 2.7) * shake * 0.1);
        // Ribbon end points are later multiplied by 1/0.72 ≈ 1.389 and 1/0.85 ≈ 1.176 to cancel
        // this non-uniform scale.
        pose.m_85841_(0.72F, 0.85F, 0.72F);
        VertexConsumer shards = buffers.m_6299_(SoulRenderTypes.SHARDS);
        int quality = AkatsukiDomainConfig.QUALITY.get();
        // Quality 0 gives 3 shards, 1 gives 6, and any other value gives 9.
        int shardCount = quality == 0 ? 3 : quality == 1 ? 6 : 9;
        for (int i = 0; i < shardCount; i++) {
            pose.m_85836_();
            // Steps of 137.5 per index spread the shards around the spin, and age * 0.65 turns the
            // whole cluster over time.
            pose.m_252781_(Axis.f_252436_.m_252977_((float) (i * 137.5 + age * 0.65)));
            pose.m_252781_(Axis.f_252403_.m_252977_((float) (i * 27 + Math.sin(age * 0.07 + i) * 8.0)));
            // Shard 0 stays on the axis and the others sit out along x, e.g. i = 1 gives 0.28 +
            // sin(2.1) * 0.08 ≈ 0.349.
            double length = i == 0 ? 0.0 : 0.28 + Math.sin(i * 2.1) * 0.08;
            // Each shard is drawn twice: first a wide dark body with radius 0.22 to 0.38 by i % 3
            // and half-height 0.58 or 0.46 by i % 2, then a thin bright spike inside it.
            shard(shards, pose.m_85850_().m_252922_(), length, 0.22 + (i % 3) * 0.08, 0.58 - (i % 2) * 0.12, 0x2C050D, 0.56F);
            shard(shards, pose.m_85850_().m_252922_(), length, 0.045, 0.48, 0xB81B35, 0.75F);
            pose.m_85849_();
        }
        // The core pulses between radius 0.095 and 0.145 at the origin, with a small pale centre
        // inside it.
        float core = (float) (0.12 + Math.sin(age * 0.17) * 0.025);
        shard(shards, pose.m_85850_().m_252922_(), 0.0, core, 0.25, 0xE33245, 0.9F);
        shard(shards, pose.m_85850_().m_252922_(), 0.0, 0.028, 0.18, 0xFFE1D5, 0.9F);
        if (entity.eclipse()) {
            pose.m_85836_();
            // The glyph uses the same rotation from f_114476_ as the owner marker, inside its own
            // pose pair.
            pose.m_252781_(f_114476_.m_253208_());
            SoulEclipseGlyph.idle(shards, pose.m_85850_().m_252922_(), age, quality, entity.chainProgress());
            pose.m_85849_();
        }
        // The faint link is drawn only at quality above 0, while f_19797_ is under 12 or shake is
        // positive.
        if ((entity.f_19797_ < 12 || shake > 0.0F) && quality > 0) {
            Entity target = entity.m_9236_().m_6815_(entity.targetId());
            if (target != null && target.m_20280_(entity) < 32.0 * 32.0) {
                // end is measured from 0.85 above the entity, the height the pose was moved to.
                // Without shake the alpha fades as (12 - f_19797_) / 20, e.g. 0.5 at f_19797_ = 2.
                Vec3 end = target.m_20191_().m_82399_()
                        .m_82546_(entity.m_20182_().m_82520_(0.0, 0.85, 0.0));
                // undo the pose scale so the ribbon ends at the target
                ribbon(shards, pose.m_85850_().m_252922_(), Vec3.f_82478_,
                        end.m_82542_(1.3888888888888888, 1.1764705882352942, 1.3888888888888888), 0.012F, 0x9D142B,
                        shake > 0.0F ? shake * 0.6F : (12 - entity.f_19797_) / 20.0F);
            }
        }
        // The owner alone gets two rings, a four-armed cross and a wider, brighter link to the
        // target, all in the marker render type.
        if (owned(entity)) {
            VertexConsumer marker = buffers.m_6299_(SoulRenderTypes.OWNER_MARKER);
            pose.m_85836_();
            pose.m_252781_(f_114476_.m_253208_());
            // glow swings between 0.72 and 0.96.
            float glow = (float) (0.84 + 0.12 * Math.sin(age * 0.18));
            ring(marker, pose.m_85850_().m_252922_(), 0.72, 0.89, 0xFFE2CF, glow);
            ring(marker, pose.m_85850_().m_252922_(), 1.0, 1.06, 0xFF3559, glow * 0.78F);
            cross(marker, pose.m_85850_().m_252922_(), 0xFF6471, glow);
            pose.m_85849_();
            Entity target = entity.m_9236_().m_6815_(entity.targetId());
            if (target != null && target.m_20280_(entity) < 32.0 * 32.0) {
                // This uses the same end point and scale cancel as the faint link, so both ribbons
                // meet the target.
                Vec3 end = target.m_20191_().m_82399_().m_82546_(entity.m_20182_().m_82520_(0.0, 0.85, 0.0));
                ribbon(marker, pose.m_85850_().m_252922_(), Vec3.f_82478_,
                        end.m_82542_(1.3888888888888888, 1.1764705882352942, 1.3888888888888888), 0.035F, 0xFF4860, 0.5F);
            }
        }
        pose.m_85849_();
    }

    /**
     * Builds an annulus of 32 quads in the XY plane. Each quad runs along the outer edge from a0
     * to a1 and back along the inner edge, so all quads wind the same way.
     */
    private static void ring(VertexConsumer consumer, Matrix4f matrix, double inner, double outer, int rgb, float alpha) {
        int steps = 32;
        for (int i = 0; i < steps; i++) {
            double a0 = i * Math.PI * 2.0 / steps;
            double a1 = (i + 1) * Math.PI * 2.0 / steps;
            vertex(consumer, matrix, new Vec3(Math.cos(a0) * outer, Math.sin(a0) * outer, 0.0), rgb, alpha);
            vertex(consumer, matrix, new Vec3(Math.cos(a1) * outer, Math.sin(a1) * outer, 0.0), rgb, alpha);
            vertex(consumer, matrix, new Vec3(Math.cos(a1) * inner, Math.sin(a1) * inner, 0.0), rgb, alpha);
            vertex(consumer, matrix, new Vec3(Math.cos(a0) * inner, Math.sin(a0) * inner, 0.0), rgb, alpha);
        }
    }

    /**
     * Builds four arms at right angles. Each is a quad from radius 0.31 to 0.61 and 0.14 wide,
     * offset ±0.07 across the arm.
     */
    private static void cross(VertexConsumer consumer, Matrix4f matrix, int rgb, float alpha) {
        for (int i = 0; i < 4; i++) {
            double angle = i * Math.PI * 0.5;
            double x = Math.cos(angle), y = Math.sin(angle), nx = -y * 0.07, ny = x * 0.07;
            vertex(consumer, matrix, new Vec3(x * 0.31 + nx, y * 0.31 + ny, 0), rgb, alpha);
            vertex(consumer, matrix, new Vec3(x * 0.61 + nx, y * 0.61 + ny, 0), rgb, alpha);
            vertex(consumer, matrix, new Vec3(x * 0.61 - nx, y * 0.61 - ny, 0), rgb, alpha);
            vertex(consumer, matrix, new Vec3(x * 0.31 - nx, y * 0.31 - ny, 0), rgb, alpha);
        }
    }

    /**
     * Makes a four-sided double pyramid centred at (x, 0, 0), with the apex at +half and the base
     * at -half on y and the waist at radius in xz. Each side emits two quads whose fourth vertex
     * repeats the third, so each is a triangle; the lower ones use 70% alpha.
     */
    private static void shard(VertexConsumer consumer, Matrix4f matrix, double x, double radius,
            double half, int rgb, float alpha) {
        Vec3 apex = new Vec3(x, half, 0), base = new Vec3(x, -half, 0);
        for (int i = 0; i < 4; i++) {
            double a0 = i * Math.PI * 0.5, a1 = (i + 1) * Math.PI * 0.5;
            Vec3 p0 = new Vec3(x + Math.cos(a0) * radius, 0, Math.sin(a0) * radius);
            Vec3 p1 = new Vec3(x + Math.cos(a1) * radius, 0, Math.sin(a1) * radius);
            vertex(consumer, matrix, apex, rgb, alpha);
            vertex(consumer, matrix, p0, rgb, alpha);
            vertex(consumer, matrix, p1, rgb, alpha);
            vertex(consumer, matrix, p1, rgb, alpha);
            vertex(consumer, matrix, base, rgb, alpha * 0.7F);
            vertex(consumer, matrix, p1, rgb, alpha * 0.7F);
            vertex(consumer, matrix, p0, rgb, alpha * 0.7F);
            vertex(consumer, matrix, p0, rgb, alpha * 0.7F);
        }
    }

    private static void ribbon(VertexConsumer consumer, Matrix4f matrix, Vec3 start, Vec3 end,
            float width, int rgb, float alpha) {
        // side lies across the axis. When the product with (0,1,0) falls under the 1e-8 threshold,
        // as for a near-vertical axis, (1,0,0) is used instead so the width does not vanish.
        Vec3 axis = end.m_82546_(start);
        Vec3 side = axis.m_82537_(new Vec3(0, 1, 0));
        if (side.m_82556_() < 1.0E-8) side = axis.m_82537_(new Vec3(1, 0, 0));
        // width is a half-width, because side is both added to and subtracted from each end.
        side = side.m_82541_().m_82490_(width);
        vertex(consumer, matrix, start.m_82549_(side), rgb, alpha);
        vertex(consumer, matrix, end.m_82549_(side), rgb, alpha);
        vertex(consumer, matrix, end.m_82546_(side), rgb, alpha);
        vertex(consumer, matrix, start.m_82546_(side), rgb, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Vec3 point, int rgb, float alpha) {
        // rgb is unpacked as 0xRRGGBB, so 0x123456 gives 0x12, 0x34 and 0x56. Alpha is truncated,
        // e.g. 0.75 gives 191, and is not clamped here.
        consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_6122_((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, (int) (alpha * 255.0F))
                .m_5752_();
    }

    /**
     * True only when a local player exists and the entity's owner id is present and equal to that
     * player's id.
     */
    public static boolean owned(SoulAnchorEntity entity) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player != null && entity.ownerId().filter(player.m_20148_()::equals).isPresent();
    }

    @Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        /**
         * Binds the anchor entity type to this renderer's constructor.
         */
        @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(ModSoulEntities.ANCHOR.get(), SoulAnchorRenderer::new);
        }
    }

    public static void burst(SoulBurstNetwork.Cue cue) {
        Minecraft minecraft = Minecraft.m_91087_();
        // A cue is dropped when there is no f_91073_, when its stage count is outside 3 to 5, when
        // its stage index is not below that count, or when its target or core is not finite.
        if (minecraft.f_91073_ == null || cue.stages() < 3 || cue.stages() > 5
                || cue.stage() >= cue.stages() || !Double.isFinite(cue.target().m_82556_())
                || !Double.isFinite(cue.core().m_82556_())) return;
        SoulEclipseVisuals.accept(cue);
        AkatsukiDomainVisuals.soulBurst(cue);
        // The visuals above always run, but the sound needs a local player within the 4096
        // threshold of the target.
        if (minecraft.f_91074_ == null || minecraft.f_91074_.m_20238_(cue.target()) >= 64.0 * 64.0) return;
        // The last stage, e.g. stage 3 of 4, uses a different sound and a lower pitch of 0.65
        // instead of 1.2.
        minecraft.f_91073_.m_7785_(cue.target().f_82479_, cue.target().f_82480_, cue.target().f_82481_,
                cue.stage() == cue.stages() - 1 ? SoundEvents.f_12514_ : SoundEvents.f_12317_,
                SoundSource.PLAYERS, 0.65F, cue.stage() == cue.stages() - 1 ? 0.65F : 1.2F, false);
    }
}
