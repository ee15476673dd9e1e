/*
 * Draws an expanding flat ring slash around the pose origin as four layers from
 * BlackFoxEnergyShader.arc. Each layer is a closed loop of 128 quads. The radius grows from 2
 * toward reach over the first 8 ticks, while opacity decays to zero at tick 24.
 */
package com.dalnovan.forge.compat.fox;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;

final class BlackFoxArenaSlashVisual {
    static void draw(PoseStack pose, MultiBufferSource source, float age, float reach) {
        if (age < 0.0F || age >= 24.0F) {
            return;
        }
        // Eased growth, e.g. age 4 gives 0.5^0.7 ≈ 0.616, so with reach 10 the radius is 2 + 8 ×
        // 0.616 ≈ 6.93.
        float growth = (float) Math.pow(Math.min(1.0F, age / 8.0F), 0.7);
        float radius = 2.0F + (reach - 2.0F) * growth;
        for (int layer = 0; layer < 4; layer++) {
            VertexConsumer vertices = source.m_6299_(BlackFoxEnergyShader.arc(layer));
            float width = switch (layer) {
                case 0 -> 0.18F;
                case 1 -> 1.3F;
                case 2 -> 1.8F;
                default -> 1.6F;
            };
            // Layer cap times (1 - age / 24)^1.3, which is 1 at age 0 and 0 at 24.
            float opacity = switch (layer) {
                case 2 -> 0.35F;
                case 3 -> 0.55F;
                default -> 1.0F;
            } * (float) Math.pow(1.0F - age / 24.0F, 1.3);
            for (int slice = 0; slice < 128; slice++) {
                for (int corner = 0; corner < 4; corner++) {
                    // The finish corners use slice + 1, so slice 127 reaches slot 128, an angle of
                    // 2π, and closes the loop.
                    int slot = slice + (corner == 1 || corner == 2 ? 1 : 0);
                    float angle = slot / 128.0F * (float) Math.PI * 2.0F;
                    float side = corner < 2 ? -1.0F : 1.0F;
                    float distance = radius + side * width;
                    // u restarts every 32 slices, so the texture repeats four times around the
                    // ring.
                    float u = (slice % 32 + (corner == 1 || corner == 2 ? 1 : 0)) / 32.0F;
                    // Inner corners sit at height 0.85 and outer ones at 1.15, giving the ring a
                    // slight cone.
                    vertices.m_252986_(
                                    pose.m_85850_().m_252922_(),
                                    (float) Math.sin(angle) * distance,
                                    1.0F + side * 0.15F,
                                    (float) Math.cos(angle) * distance)
                            .m_85950_(1.0F, 1.0F, 1.0F, opacity)
                            .m_7421_(u, corner < 2 ? 1.0F : 0.0F)
                            .m_86008_(OverlayTexture.f_118083_)
                            .m_85969_(15728880)
                            .m_252939_(pose.m_85850_().m_252943_(), 0.0F, 1.0F, 0.0F)
                            .m_5752_();
                }
            }
        }
    }

    private BlackFoxArenaSlashVisual() {
    }
}
