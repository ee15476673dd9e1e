package com.dalnovan.forge.compat.fox;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** 黑狐审判纹：随 age 旋转的紫色斩痕圈，直立面向前方，flat 时平铺为地面的阵。 */
final class BlackFoxJudgementRenderer {
    private static final ResourceLocation TEXTURE = ResourceLocation.parse("slashblade:model/util/slashdim.png");

    static void draw(PoseStack stack, MultiBufferSource buffers, float age, boolean flat) {
        stack.m_85836_();
        if (flat) stack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        stack.m_252781_(Axis.f_252403_.m_252977_(age * 6.0F));
        VertexConsumer vertices = buffers.m_6299_(RenderType.m_234338_(TEXTURE));
        for (int corner = 0; corner < 4; corner++) {
            boolean right = corner == 1 || corner == 2;
            boolean top = corner >= 2;
            vertices.m_252986_(stack.m_85850_().m_252922_(), right ? 1.0F : -1.0F, top ? 1.0F : -1.0F, 0.0F)
                    .m_85950_(0.69F, 0.30F, 0.90F, 0.85F)
                    .m_7421_(right ? 1.0F : 0.0F, top ? 0.0F : 1.0F)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(15728880)
                    .m_252939_(stack.m_85850_().m_252943_(), 0.0F, 0.0F, 1.0F)
                    .m_5752_();
        }
        stack.m_85849_();
    }

    private BlackFoxJudgementRenderer() {}
}
