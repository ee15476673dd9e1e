/*
 * Draws the danmaku effects as textured quads in the world once per frame, after particles. It
 * reads the guard frames and one-shot frames kept by DanmakuWorldVisuals and works out each
 * effect's age in ticks plus the partial tick. From that age it derives fade alpha, size and spin,
 * then calls glyph for each shape. glyph positions and turns the pose and hands off to quad, which
 * writes four vertices into a shared buffer. A per-frame counter, reset in render and advanced in
 * glyph, caps how many glyphs are drawn according to the particle setting.
 */
package com.dalnovan.forge.client;

import com.dalnovan.forge.api.danmaku.DanmakuVisualEvent;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT)
public final class DanmakuWorldPainter {
    /**
     * Number of glyph calls made in the current render pass; glyph checks it against the
     * particle-based cap.
     */
    private static int quads;
    /**
     * A single buffer source is reused every frame; every glyph writes into it, and m_109911_ is
     * called on it once, after both loops.
     */
    private static final MultiBufferSource.BufferSource BUFFER = MultiBufferSource.m_109898_(new BufferBuilder(8192));

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Only the AFTER_PARTICLES stage draws; every other stage this event fires for returns at
        // once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded nothing is drawn and quads keeps its old value.
        if (mc.f_91073_ == null) return;
        quads = 0;
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = BUFFER;
        Vec3 camera = event.getCamera().m_90583_();
        pose.m_85836_();
        // Offsetting by the negated camera position lets glyph translate by absolute world
        // coordinates.
        pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        float partial = event.getPartialTick();
        long now = mc.f_91073_.m_46467_();
        for (DanmakuWorldVisuals.Frame f : DanmakuWorldVisuals.GUARDS.values()) {
            Player owner = mc.f_91073_.m_46003_(f.event().owner());
            if (owner == null) continue;
            // Fractional age in ticks: received at tick 100, now 103 and partial 0.5 give 3.5.
            float age = now - f.received() + partial;
            // Fades in over the first 5 ticks and out over the last 8, peaking at 0.55; with life
            // 60, age 2.5 gives 0.5 × 1 × 0.55 = 0.275 and age 56 gives 1 × 0.5 × 0.55 = 0.275,
            // while past life the alpha goes negative and glyph skips it.
            float alpha = Math.min(1f, age / 5f) * Math.min(1f, (f.life() - age) / 8f) * 0.55f;
            Vec3 center = owner.m_20318_(partial).m_82520_(0, 0.65, 0);
            // Two rings per guard: a large one at tilt 78 spinning one way, and a smaller one 0.8
            // higher at half alpha and tilt 18 spinning the other way.
            glyph(pose, buffer, center, "seal_guard", 2.3f, age * 0.025f, alpha, 78f, owner.m_146908_(), -1);
            glyph(pose, buffer, center.m_82520_(0, 0.8, 0), "seal_guard", 1.45f, -age * 0.02f, alpha * 0.5f, 18f, owner.m_146908_(), -1);
        }
        for (DanmakuWorldVisuals.Frame f : DanmakuWorldVisuals.FRAMES) {
            DanmakuVisualEvent e = f.event();
            float age = now - f.received() + partial;
            // Linear fade from 1 to 0 over the frame's life, clamped at 0; for example life 9 and
            // age 4.5 give 0.5.
            float alpha = Math.max(0f, 1f - age / f.life());
            if (e.kind() == DanmakuVisualEvent.Kind.INTERCEPT) {
                // The flash grows by 0.035 in radius and turns 0.1 for every tick of age.
                glyph(pose, buffer, e.position(), "intercept_flash", 0.7f + age * 0.035f,
                        age * 0.1f, alpha, 0f, e.yaw(), -1);
            } else if (e.kind() == DanmakuVisualEvent.Kind.HIT) {
                // only forms 1 and 3 scatter petals on hit
                if (e.form() == 1 || e.form() == 3) {
                    for (int i = 0; i < 5; i++) {
                        // Five petals spaced a fifth of a turn apart, each drifting outward 0.045
                        // and upward 0.025 per tick of age.
                        double angle = i * Math.PI * 2 / 5;
                        glyph(pose, buffer, e.position().m_82520_(Math.cos(angle) * age * 0.045, age * 0.025,
                                Math.sin(angle) * age * 0.045), "petal", 0.18f, (float) angle,
                                alpha * 0.65f, 0f, e.yaw(), -1);
                    }
                }
            } else if (e.kind() == DanmakuVisualEvent.Kind.GUARD_STOP) {
                // The stop ring starts at the guard ring's 2.3 radius and tilt, then widens as it
                // fades.
                glyph(pose, buffer, e.position().m_82520_(0, 0.65, 0), "seal_guard", 2.3f + age * 0.035f,
                        age * 0.02f, alpha * 0.4f, 78f, e.yaw(), -1);
            } else if (e.kind() == DanmakuVisualEvent.Kind.WAVE) {
                if (e.form() == 0) {
                    // Horizontal side and back vectors derived from yaw; yaw 0 gives right (1,0,0)
                    // and back (0,0,-1) scaled to 0.45.
                    Vec3 right = new Vec3(Math.cos(Math.toRadians(e.yaw())), 0, Math.sin(Math.toRadians(e.yaw())));
                    Vec3 back = new Vec3(Math.sin(Math.toRadians(e.yaw())), 0, -Math.cos(Math.toRadians(e.yaw()))).m_82490_(0.45);
                    for (int side : new int[]{-1, 1}) {
                        // One spot on each side, 0.9 out and 0.45 back; each spot gets an icon and
                        // a larger seal, leaning opposite ways through the ±0.25 spin.
                        Vec3 pos = e.position().m_82549_(back).m_82549_(right.m_82490_(side * 0.9));
                        glyph(pose, buffer, pos, "icon_needle", 0.45f, side * 0.25f, alpha * 0.7f, 0f, e.yaw(), -1);
                        glyph(pose, buffer, pos, "seal_needle", 0.8f, side * 0.25f, alpha * 0.55f, 0f, e.yaw(), -1);
                    }
                } else if (e.form() == 1) {
                    // Yaw 0 gives front (0,0,1), so the flower sits 2.4 blocks ahead of the event
                    // position.
                    Vec3 front = new Vec3(-Math.sin(Math.toRadians(e.yaw())), 0, Math.cos(Math.toRadians(e.yaw())));
                    // Phase 0 grows from 0.5; any other phase shrinks from 1.4 but never below
                    // 0.4, and the spin direction flips with it.
                    float r = e.phase() == 0 ? 0.5f + age * 0.035f : Math.max(0.4f, 1.4f - age * 0.03f);
                    glyph(pose, buffer, e.position().m_82549_(front.m_82490_(2.4)), "seal_flower", r,
                            age * 0.025f * (e.phase() == 0 ? 1 : -1), alpha * 0.6f, 25f, e.yaw(), -1);
                } else if (e.form() == 3) {
                    // stage adds progress through the current phase, reaching 1 after 14 ticks;
                    // phase 2 at age 7 gives 2.5.
                    float stage = e.phase() + Math.min(1f, age / 14f);
                    // Draws phase + 1 layers, passing the layer index as the tile so each layer
                    // uses its own quarter of the texture.
                    for (int layer = 0; layer <= e.phase(); layer++) {
                        // Each layer is 0.58 smaller, and past stage 2 all layers shrink 12% per
                        // stage unit: layer 0 at stage 2.5 gives 3.8 × 0.94 = 3.572.
                        float radius = (3.8f - layer * 0.58f) * (1f - Math.max(0f, stage - 2f) * 0.12f);
                        glyph(pose, buffer, e.position(), "fantasy_layers", radius,
                                age * 0.017f * (layer % 2 == 0 ? 1 : -1) + layer * 0.38f,
                                alpha * 0.65f, 62 + layer * 5, e.yaw(), layer);
                    }
                    // Phase 3 adds a final seal whose radius falls 0.02 per tick and reaches zero
                    // at age 80.
                    if (e.phase() == 3) {
                        glyph(pose, buffer, e.position(), "final_seal", 1.6f - age * 0.02f,
                                -age * 0.015f, alpha * 0.65f, 55f, e.yaw(), -1);
                    }
                }
            }
        }
        // Called once, after every glyph of this pass has been written to the shared buffer.
        buffer.m_109911_();
        pose.m_85849_();
    }

    private static void glyph(PoseStack pose, MultiBufferSource buffer, Vec3 position, String name,
                              float radius, float angle, float alpha, float tilt, float yaw, int tile) {
        // The budget is 512 glyphs when particles are set to ALL and 144 for any other setting.
        int cap = Minecraft.m_91087_().f_91066_.m_231929_().m_231551_() == ParticleStatus.ALL ? 512 : 144;
        // The counter advances before the other checks, so glyphs skipped for zero radius, zero
        // alpha or a missing texture still use up the budget.
        if (quads++ >= cap || radius <= 0 || alpha <= 0 || !DanmakuTextures.present(DanmakuTextures.path(name))) return;
        pose.m_85836_();
        pose.m_85837_(position.f_82479_, position.f_82480_, position.f_82481_);
        // The rotations are applied in the order yaw, tilt, spin, each in the frame the previous
        // one left, so reordering them changes the result.
        pose.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        pose.m_252781_(Axis.f_252529_.m_252977_(tilt));
        pose.m_252781_(Axis.f_252403_.m_252961_(angle));
        quad(pose, buffer, name, radius, alpha, tile);
        pose.m_85849_();
    }

    /**
     * Writes a white square centred on the current pose origin, with half-width radius and the
     * given alpha; tile < 0 maps the whole texture, while tile 0–3 picks one cell of a 2×2 grid,
     * so tile 3 gives u = 0.5 and v = 0.5 with span 0.5.
     */
    static void quad(PoseStack pose, MultiBufferSource buffer, String name, float radius, float alpha, int tile) {
        VertexConsumer out = buffer.m_6299_(DanmakuRenderTypes.texture(DanmakuTextures.path(name)));
        Matrix4f matrix = pose.m_85850_().m_252922_();
        float u = tile < 0 ? 0 : tile % 2 * 0.5f;
        float v = tile < 0 ? 0 : tile / 2 * 0.5f;
        float span = tile < 0 ? 1 : 0.5f;
        // The corners run bottom-left, bottom-right, top-right, top-left, with v + span on the
        // lower edge so the image stays upright.
        out.m_252986_(matrix, -radius, -radius, 0).m_7421_(u, v + span).m_85950_(1f, 1f, 1f, alpha).m_5752_();
        out.m_252986_(matrix, radius, -radius, 0).m_7421_(u + span, v + span).m_85950_(1f, 1f, 1f, alpha).m_5752_();
        out.m_252986_(matrix, radius, radius, 0).m_7421_(u + span, v).m_85950_(1f, 1f, 1f, alpha).m_5752_();
        out.m_252986_(matrix, -radius, radius, 0).m_7421_(u, v).m_85950_(1f, 1f, 1f, alpha).m_5752_();
    }

    private DanmakuWorldPainter() {
    }
}
