/*
 * Draws the space-tear sprite-sheet animation and the simpler rift quad. tear blends two
 * neighbouring atlas frames through BlackFoxEffectQuad.atlas, laid flat on the floor or stood
 * upright along the yaw; draw lays a rift flat or turns it to the camera and layers an energy pass
 * over a plain quad. Both work in a pushed pose entry offset from the caller's origin and leave
 * the caller's stack as it was.
 */
package com.dalnovan.forge.compat.fox;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** Space-tear sprite-sheet quads and rift quads. */
final class BlackFoxRiftVisual {
    static final ResourceLocation TEXTURE = new ResourceLocation(
        "maid_weapon:textures/effect/black_fox_rift.png"
    );
    private static final ResourceLocation TEAR = new ResourceLocation(
        "maid_weapon:textures/effect/black_fox_space_tear.png"
    );

    static void tear(
        PoseStack stack, MultiBufferSource buffers, Vec3 offset,
        float yaw, boolean floor, float frame, float alpha
    ) {
        // Frames from 23 on draw nothing, which keeps the second frame, first + 1, within the
        // sheet's 24 cells.
        if (alpha <= 0 || frame < 0 || frame >= 23) return;
        stack.m_85836_();
        try {
            // The small lift keeps the tear above the surface at the offset.
            stack.m_85837_(offset.f_82479_, offset.f_82480_ + 0.035, offset.f_82481_);
            stack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
            // Floor tears are turned flat; wall tears are pushed 0.12 back along local Z instead.
            if (floor) stack.m_252781_(Axis.f_252529_.m_252977_(90));
            else stack.m_85837_(0, 0, -0.12);
            // The opening ramps from 0 at frame 5 to 1 at frame 11, widening wall tears from 1.45
            // to 1.8; floor tears keep width 1.25.
            float open = Math.min(1, Math.max(0, (frame - 5) / 6));
            float width = floor ? 1.25f : 1.45f + open * 0.35f;
            float height = floor ? 2.3f : 3.1f;
            int first = (int) frame;
            float blend = frame - first;
            // Frame 10.25 draws frame 10 at 0.75 of the alpha and frame 11 at 0.25; whole frames
            // skip the second quad.
            BlackFoxEffectQuad.atlas(stack, buffers, TEAR, width, height, alpha * (1 - blend), first);
            if (blend > 1e-3f) BlackFoxEffectQuad.atlas(stack, buffers, TEAR, width, height, alpha * blend, first + 1);
        } finally {
            stack.m_85849_();
        }
    }

    static void draw(
        PoseStack stack, MultiBufferSource buffers, Vec3 offset, float size,
        float alpha, boolean floor, Quaternionf cameraOrientation, float age
    ) {
        stack.m_85836_();
        try {
            stack.m_85837_(offset.f_82479_, offset.f_82480_ + 0.03, offset.f_82481_);
            if (floor) stack.m_252781_(Axis.f_252529_.m_252977_(90));
            else stack.m_252781_(cameraOrientation);
            // The rift is 0.6 × size wide and 1.6 × size tall, and the plain quad drops to 0.55 of
            // the alpha when the energy pass draws over it.
            BlackFoxEffectQuad.draw(
                stack, buffers, TEXTURE, size * 0.6f, size * 1.6f,
                alpha * (BlackFoxEnergyShader.ready() ? 0.55f : 1)
            );
            BlackFoxEffectQuad.energy(stack, buffers, false, size * 0.6f, size * 1.6f, alpha, age);
        } finally {
            stack.m_85849_();
        }
    }

    private BlackFoxRiftVisual() {}
}
