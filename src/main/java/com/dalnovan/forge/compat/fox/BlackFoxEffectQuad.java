/*
 * Builds the textured quads that every effect here is made of, each centred on the current pose
 * origin in its XY plane and facing +Z. draw maps a whole texture, atlas maps one cell of a 6 by 4
 * sprite sheet, sweep cuts a slash texture into vertical slices faded by BlackFoxSlashTimeline,
 * and energy feeds BlackFoxEnergyShader. The shader paths do nothing until
 * BlackFoxEnergyShader.ready() is true, and they pack a clamped age clock into a per-vertex
 * integer pair for the shader.
 */
package com.dalnovan.forge.compat.fox;

import com.dalnovan.forge.system.fox.challenge.BlackFoxSlashTimeline;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

final class BlackFoxEffectQuad {
    static void draw(PoseStack stack, MultiBufferSource buffers, ResourceLocation texture, float width, float height, float alpha) {
        // Returning before asking for a buffer leaves nothing queued for an invisible quad.
        if (alpha <= 0) return;
        VertexConsumer vertices = buffers.m_6299_(RenderType.m_234338_(texture));
        // Corners run bottom-left, bottom-right, top-right, top-left; V is 1 at the bottom so the
        // texture's top row lands at +Y.
        float[] xs = { -width / 2, width / 2, width / 2, -width / 2 };
        float[] ys = { -height / 2, -height / 2, height / 2, height / 2 };
        for (int i = 0; i < 4; i++) {
            vertices.m_252986_(stack.m_85850_().m_252922_(), xs[i], ys[i], 0)
                .m_85950_(1, 1, 1, alpha)
                .m_7421_(i == 0 || i == 3 ? 0 : 1, i < 2 ? 1 : 0)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(stack.m_85850_().m_252943_(), 0, 0, 1)
                .m_5752_();
        }
    }

    private BlackFoxEffectQuad() {}

    static void atlas(PoseStack stack, MultiBufferSource buffers, ResourceLocation texture, float width, float height, float alpha, int frame) {
        if (alpha <= 0) return;
        // The sheet has 24 cells, so out-of-range frames are clamped to the first or last one.
        frame = Math.max(0, Math.min(23, frame));
        // Cells are 128 by 320 pixels in a 768 by 1280 sheet, six per row and inset half a pixel;
        // frame 8 is column 2, row 1, so u0 is 256.5/768 and v0 is 320.5/1280.
        float u0 = (frame % 6 * 128 + 0.5f) / 768;
        float u1 = (frame % 6 * 128 + 127.5f) / 768;
        float v0 = (frame / 6 * 320 + 0.5f) / 1280;
        float v1 = (frame / 6 * 320 + 319.5f) / 1280;
        VertexConsumer vertices = buffers.m_6299_(RenderType.m_234338_(texture));
        for (int corner = 0; corner < 4; corner++) {
            boolean right = corner == 1 || corner == 2;
            boolean top = corner >= 2;
            vertices.m_252986_(stack.m_85850_().m_252922_(), (right ? 1 : -1) * width / 2, (top ? 1 : -1) * height / 2, 0)
                .m_85950_(1, 1, 1, alpha)
                .m_7421_(right ? u1 : u0, top ? v0 : v1)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(stack.m_85850_().m_252943_(), 0, 0, 1)
                .m_5752_();
        }
    }

    static void sweep(
        PoseStack stack, MultiBufferSource buffers, ResourceLocation texture,
        boolean energy, float width, float height, float alpha, float age,
        BlackFoxSlashTimeline.Layer layer
    ) {
        // The layer's brightness at this age scales the caller's alpha before the visibility test.
        alpha *= BlackFoxSlashTimeline.brightness(age, layer);
        if (alpha <= 0 || energy && !BlackFoxEnergyShader.ready()) return;
        // The energy quad is widened by 608/512, and the margin equals (608 − 512) / 2 / 608, the
        // widened part on each side, so the slash keeps its old span.
        float margin = energy ? 0.078947365f : 0, span = 1 - margin * 2;
        if (energy) {
            width = width * 608 / 512;
            height = height * 288 / 192;
        }
        VertexConsumer vertices = buffers.m_6299_(energy ? BlackFoxEnergyShader.type(true) : RenderType.m_234338_(texture));
        // The age is clamped to 0–100 and scaled to hundredths; age 12.5 gives clock 1250, and any
        // age above 100 gives 10000.
        int clock = Math.round(Math.max(0, Math.min(100, age)) * 100);
        for (int slice = 0; slice < 32; slice++) {
            float u0 = slice / 32f, u1 = (slice + 1) / 32f;
            // Visibility is sampled in reverse across the texture's horizontal span.
            float a0 = BlackFoxSlashTimeline.visibility(age, 1 - (u0 - margin) / span, layer);
            float a1 = BlackFoxSlashTimeline.visibility(age, 1 - (u1 - margin) / span, layer);
            // A slice with both edges invisible emits no vertices, so the strip can have gaps.
            if (a0 <= 0 && a1 <= 0) continue;
            for (int corner = 0; corner < 4; corner++) {
                boolean right = corner == 1 || corner == 2;
                // Each corner takes the fade of its own edge, so alpha is interpolated within a
                // slice.
                float u = right ? u1 : u0, fade = right ? a1 : a0;
                float v = corner < 2 ? 1 : 0, y = (v == 1 ? -1 : 1) * height / 2;
                var vertex = vertices.m_252986_(stack.m_85850_().m_252922_(), (u - 0.5f) * width, y, 0)
                    .m_85950_(1, 1, 1, alpha * fade)
                    .m_7421_(u, v);
                // The shader path carries the clock and the layer's shaderKind in place of the
                // overlay, light and normal data used by the plain path.
                if (energy) vertex.m_7120_(clock, layer.shaderKind).m_5752_();
                else vertex.m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(15728880)
                    .m_252939_(stack.m_85850_().m_252943_(), 0, 0, 1)
                    .m_5752_();
            }
        }
    }

    static void energy(PoseStack stack, MultiBufferSource buffers, boolean slash, float width, float height, float alpha, float age) {
        if (alpha <= 0 || !BlackFoxEnergyShader.ready()) return;
        // Slash quads grow by 1.1875 by 1.5 and other quads by 1.75 by 1.3; the second clock
        // component is 1 for slash and 0 otherwise.
        width *= slash ? 1.1875f : 1.75f;
        height *= slash ? 1.5f : 1.3f;
        VertexConsumer vertices = buffers.m_6299_(BlackFoxEnergyShader.type(slash));
        int clock = Math.round(Math.max(0, Math.min(100, age)) * 100);
        float[] xs = { -width / 2, width / 2, width / 2, -width / 2 };
        float[] ys = { -height / 2, -height / 2, height / 2, height / 2 };
        for (int i = 0; i < 4; i++) {
            vertices.m_252986_(stack.m_85850_().m_252922_(), xs[i], ys[i], 0)
                .m_85950_(1, 1, 1, alpha)
                .m_7421_(i == 0 || i == 3 ? 0 : 1, i < 2 ? 1 : 0)
                .m_7120_(clock, slash ? 1 : 0)
                .m_5752_();
        }
    }
}
