// Stand-in for Minecraft's EnderDragonRenderer (net.minecraft.client.renderer.entity): only what maid_weapon calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class EnderDragonRenderer {
    private static final RenderType BEAM = RenderType.m_234338_(new ResourceLocation("textures/entity/end_crystal/end_crystal_beam.png"));

    /** Crystal beam: an 8-sided tube from 2 blocks above the pose origin to (dx, dy, dz) from there. */
    public static void m_114187_(float dx, float dy, float dz, float partialTick, int tickCount, PoseStack pose,
            MultiBufferSource buffers, int light) {
        Vector3f axis = new Vector3f(dx, dy, dz);
        float length = axis.length();
        if (length < 1.0E-6F) return;
        axis.div(length);
        Vector3f side = Math.abs(axis.y()) < 0.99F ? new Vector3f(0, 1, 0).cross(axis).normalize()
                : new Vector3f(1, 0, 0).cross(axis).normalize();
        Vector3f up = new Vector3f(axis).cross(side);
        pose.m_85836_();
        pose.m_252880_(0.0F, 2.0F, 0.0F);
        Matrix4f matrix = pose.m_85850_().m_252922_();
        // This draws with a translucent emissive type, unlike Minecraft, which uses a smooth
        // cutout entity type for the beam.
        VertexConsumer out = buffers.m_6299_(BEAM);
        float scroll = -(tickCount + partialTick) * 0.01F;
        for (int i = 0; i < 8; i++) {
            double a0 = i * Math.PI / 4.0, a1 = (i + 1) * Math.PI / 4.0;
            Vector3f p0 = ring(side, up, a0), p1 = ring(side, up, a1);
            float u0 = i / 8.0F, u1 = (i + 1) / 8.0F, v1 = length / 32.0F + scroll;
            corner(out, matrix, p0, u0, scroll, light);
            corner(out, matrix, new Vector3f(p0).add(dx, dy, dz), u0, v1, light);
            corner(out, matrix, new Vector3f(p1).add(dx, dy, dz), u1, v1, light);
            corner(out, matrix, p1, u1, scroll, light);
        }
        pose.m_85849_();
    }

    private static Vector3f ring(Vector3f side, Vector3f up, double angle) {
        return new Vector3f(side).mul(0.75F * (float) Math.cos(angle)).add(new Vector3f(up).mul(0.75F * (float) Math.sin(angle)));
    }

    private static void corner(VertexConsumer out, Matrix4f matrix, Vector3f p, float u, float v, int light) {
        // Every corner is black, unlike Minecraft, whose beam runs from black at the start to
        // white at the far end.
        out.m_252986_(matrix, p.x(), p.y(), p.z()).m_6122_(0, 0, 0, 255).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light).normal(0.0F, -1.0F, 0.0F).m_5752_();
    }

    private EnderDragonRenderer() {}
}
