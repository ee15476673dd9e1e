/*
 * Emits the judgement effect as quads into a caller-supplied buffer, in the current pose's local
 * space. draw picks a flat ring or six crossing strips by the ring flag, and both fade with a sine
 * pulse of age. Every corner goes through vertex, which writes the position, white colour with the
 * given alpha, UV, overlay, a fixed light value and a normal, all transformed by the current pose.
 */
package com.dalnovan.forge.compat.fox;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;

/**
 * 审判斩的图形，以当前姿态的原点为中心、半径 1：ring 为贴地的刀光环，
 * 否则为随时间旋转的六道交错斩痕。由调用方缩放。
 */
final class BlackFoxJudgementRenderer {
    static void draw(PoseStack pose, MultiBufferSource buffers, float age, boolean ring) {
        // pulse swings between 0.4 and 1.0 and repeats about every 21 ticks (2π / 0.3). The ring
        // uses 80% of it.
        float pulse = 0.7F + 0.3F * (float) Math.sin(age * 0.3F);
        if (ring) {
            VertexConsumer vertices = buffers.m_6299_(BlackFoxEnergyShader.arc(3));
            // The ring has 48 slices, each one quad. Corner 0 is inner at this slice's angle, 1 is
            // inner at the next, 2 is outer at the next and 3 is outer at this one. The band spans
            // radius 0.85 to 1.0 and turns 0.02 radians per tick.
            for (int slice = 0; slice < 48; slice++) {
                for (int corner = 0; corner < 4; corner++) {
                    boolean next = corner == 1 || corner == 2;
                    double angle = (slice + (next ? 1 : 0)) / 48.0 * Math.PI * 2.0 + age * 0.02;
                    float radius = corner < 2 ? 0.85F : 1.0F;
                    // Positions are (sin, 0, cos) times the radius, so the ring lies flat at y = 0
                    // with an upward normal. U runs 0 to 1 across a slice, and V is 1 on the inner
                    // edge and 0 on the outer.
                    vertex(vertices, pose, (float) Math.sin(angle) * radius, 0.0F, (float) Math.cos(angle) * radius,
                            next ? 1.0F : 0.0F, corner < 2 ? 1.0F : 0.0F, pulse * 0.8F, 0.0F, 1.0F, 0.0F);
                }
            }
            return;
        }
        VertexConsumer vertices = buffers.m_6299_(BlackFoxEnergyShader.arc(0));
        // Six strips, each turned by cut*30 + age*6 degrees about one axis and tilted +35 or -35
        // degrees about another on alternate cuts. At age 0 they sit 30 degrees apart.
        for (int cut = 0; cut < 6; cut++) {
            // This call pairs with the one at the end of the loop, so each cut's rotations do not
            // build on the previous cut or reach the caller.
            pose.m_85836_();
            pose.m_252781_(Axis.f_252436_.m_252977_(cut * 30.0F + age * 6.0F));
            pose.m_252781_(Axis.f_252403_.m_252977_(cut % 2 == 0 ? 35.0F : -35.0F));
            for (int corner = 0; corner < 4; corner++) {
                boolean right = corner == 1 || corner == 2;
                // Each strip runs x from -1 to 1 and is 0.08 thick in y, at full pulse alpha.
                vertex(vertices, pose, right ? 1.0F : -1.0F, corner < 2 ? -0.04F : 0.04F, 0.0F,
                        right ? 1.0F : 0.0F, corner < 2 ? 1.0F : 0.0F, pulse, 0.0F, 0.0F, 1.0F);
            }
            pose.m_85849_();
        }
    }

    private static void vertex(VertexConsumer vertices, PoseStack pose, float x, float y, float z, float u, float v,
            float alpha, float nx, float ny, float nz) {
        vertices.m_252986_(pose.m_85850_().m_252922_(), x, y, z)
                .m_85950_(1.0F, 1.0F, 1.0F, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(pose.m_85850_().m_252943_(), nx, ny, nz)
                .m_5752_();
    }

    private BlackFoxJudgementRenderer() {}
}
