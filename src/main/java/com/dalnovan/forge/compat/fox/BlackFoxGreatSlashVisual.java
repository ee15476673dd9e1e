/*
 * Draws the boss's great slash as two crossed sweeps placed in front of it along its yaw. sample
 * stacks five sweeps of one texture: a plain band, energy band, core and halo, then a trail that
 * slides down-left in the sweep's plane as the slash ages. When the energy shader is not ready,
 * the energy sweeps draw nothing, so only the plain band shows, at 0.75 of the alpha.
 */
package com.dalnovan.forge.compat.fox;

import com.dalnovan.forge.system.fox.challenge.BlackFoxSlashTimeline;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

final class BlackFoxGreatSlashVisual {
    static final ResourceLocation TEXTURE = new ResourceLocation(
        "maid_weapon:textures/effect/black_fox_great_slash.png"
    );

    static void draw(PoseStack stack, MultiBufferSource buffers, float yaw, float scale, float alpha, float age) {
        // The entry pushed here is balanced in finally, so an exception in a sweep still leaves
        // the caller's stack unchanged.
        stack.m_85836_();
        try {
            // Two crossed sweeps placed in front of the boss along its facing.
            stack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
            // After the yaw turn, the slash sits 1 unit up and 4 × scale ahead, and each sweep is
            // 8 × scale wide and 3 × scale tall.
            stack.m_252880_(0, 1, 4 * scale);
            for (int angle : new int[] { 70, 110 }) {
                stack.m_85836_();
                stack.m_252781_(Axis.f_252436_.m_252977_(angle));
                sample(stack, buffers, 8 * scale, 3 * scale, alpha, age);
                stack.m_85849_();
            }
        } finally {
            stack.m_85849_();
        }
    }

    static void sample(PoseStack stack, MultiBufferSource buffers, float width, float height, float alpha, float age) {
        // With the shader ready, the plain band drops to 0.07 of the alpha so the energy layers
        // carry the colour.
        BlackFoxEffectQuad.sweep(
            stack, buffers, TEXTURE, false, width, height,
            alpha * (BlackFoxEnergyShader.ready() ? 0.07f : 0.75f), age, BlackFoxSlashTimeline.Layer.BAND
        );
        BlackFoxEffectQuad.sweep(
            stack, buffers, TEXTURE, true, width, height,
            alpha * 0.85f, age, BlackFoxSlashTimeline.Layer.BAND
        );
        BlackFoxEffectQuad.sweep(
            stack, buffers, TEXTURE, true, width, height, alpha, age,
            BlackFoxSlashTimeline.Layer.CORE
        );
        BlackFoxEffectQuad.sweep(
            stack, buffers, TEXTURE, true, width, height,
            alpha * 0.65f, age, BlackFoxSlashTimeline.Layer.HALO
        );
        // The trail layer drifts in the sweep's local space once age passes 24.
        stack.m_85836_();
        // Drift grows by one every 14 ticks past age 24; at age 38 the trail has moved 0.018 of
        // the width left and 0.025 of the height down.
        float drift = Math.max(0f, age - 24) / 14;
        stack.m_252880_(-width * 0.018f * drift, -height * 0.025f * drift, 0);
        BlackFoxEffectQuad.sweep(
            stack, buffers, TEXTURE, true, width, height,
            alpha * 0.35f, age, BlackFoxSlashTimeline.Layer.TRAIL
        );
        stack.m_85849_();
    }

    private BlackFoxGreatSlashVisual() {}
}
