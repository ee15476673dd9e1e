/*
 * Renders the minor cut entity as two judgement-cut passes at reduced scale, using the entity's
 * f_19797_ plus the partial tick as the age. The rest of the entity rendering runs in the
 * superclass afterwards.
 */
package com.dalnovan.forge.compat.fox;

import com.dalnovan.forge.entity.BlackFoxMinorCutEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Renders the minor cut entity. */
final class BlackFoxMinorCutRenderer extends EntityRenderer<BlackFoxMinorCutEntity> {
    BlackFoxMinorCutRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(BlackFoxMinorCutEntity cut) {
        // Each call builds the same fixed location.
        return new ResourceLocation("slashblade:model/util/slashdim.png");
    }

    @Override
    public void m_7392_(
        BlackFoxMinorCutEntity cut, float yaw, float partial,
        PoseStack stack, MultiBufferSource buffers, int light
    ) {
        draw(cut.f_19797_ + partial, stack, buffers);
        super.m_7392_(cut, yaw, partial, stack, buffers, light);
    }

    void draw(float age, PoseStack stack, MultiBufferSource buffers) {
        // The pushed entry confines the 0.55 scale to the two passes and is popped after them.
        stack.m_85836_();
        // Both judgement cut passes, drawn at reduced scale.
        stack.m_85841_(0.55f, 0.55f, 0.55f);
        BlackFoxJudgementRenderer.draw(stack, buffers, age, false);
        BlackFoxJudgementRenderer.draw(stack, buffers, age, true);
        stack.m_85849_();
    }
}
