/*
 * Renders a sword core as layered judgement sigils. One outer pose applies an open-and-close scale
 * to everything drawn: a main sigil, a wide flattened layer, four orbiting smaller sigils, and an
 * extra flattened layer when the domain is synchronized.
 */
package com.dalnovan.forge.compat.fox;

import com.dalnovan.forge.entity.BlackFoxSwordCoreEntity;
import com.dalnovan.forge.system.fox.BlackFoxSwordCoreGrowth;
import com.dalnovan.forge.system.fox.BlackFoxSwordCoreTimeline;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

final class BlackFoxSwordCoreRenderer extends EntityRenderer<BlackFoxSwordCoreEntity> {
    BlackFoxSwordCoreRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(BlackFoxSwordCoreEntity entity) {
        return new ResourceLocation("slashblade:model/util/slashdim.png");
    }

    @Override
    public void m_7392_(BlackFoxSwordCoreEntity entity, float yaw, float partial,
            PoseStack stack, MultiBufferSource buffers, int light) {
        // Age is the tick count plus the partial tick, so the animation moves smoothly between
        // ticks.
        float age = entity.f_19797_ + partial;
        stack.m_85836_();
        // Opening grows from 0 to 1 over DEPLOY ticks. Closing shrinks over the last 8 ticks
        // before DURATION, with a floor of 0.05. For example, at DURATION minus 4 after
        // deployment, close is 0.5, so the scale is 0.5.
        float open = Math.min(1.0F, age / BlackFoxSwordCoreTimeline.DEPLOY);
        float close = Math.min(1.0F, (BlackFoxSwordCoreTimeline.DURATION - age) / 8.0F);
        float scale = open * Math.max(0.05F, close);
        stack.m_85841_(scale, scale, scale);
        BlackFoxJudgementRenderer.draw(stack, buffers, age, false);
        stack.m_85836_();
        // This layer is stretched ten times wide and 0.9 tall, on top of the envelope scale.
        stack.m_85841_(10.0F, 0.9F, 10.0F);
        BlackFoxJudgementRenderer.draw(stack, buffers, age, true);
        stack.m_85849_();
        for (int index = 0; index < 4; index++) {
            // The four sigils sit 90 degrees apart on a circle of radius 2.4. They turn at 0.06
            // radians per tick in COMBO_B and 0.025 otherwise.
            double angle = age
                    * (entity.attackMode()
                            == BlackFoxSwordCoreGrowth.AttackMode.COMBO_B ? 0.06D : 0.025D)
                    + index * Math.PI / 2.0D;
            stack.m_85836_();
            stack.m_85837_(Math.cos(angle) * 2.4D, 0.0D, Math.sin(angle) * 2.4D);
            stack.m_85841_(0.75F, 0.75F, 0.75F);
            // Offsetting each satellite's age by 6 ticks keeps their animations out of phase.
            BlackFoxJudgementRenderer.draw(stack, buffers, age + index * 6, false);
            stack.m_85849_();
        }
        if (entity.synchronizedDomain()) {
            stack.m_85836_();
            stack.m_85841_(2.2F, 0.3F, 2.2F);
            BlackFoxJudgementRenderer.draw(stack, buffers, age * 2.0F, true);
            stack.m_85849_();
        }
        // The outer pose is popped before the base render call, so the envelope scale does not
        // reach it.
        stack.m_85849_();
        super.m_7392_(entity, yaw, partial, stack, buffers, light);
    }
}
