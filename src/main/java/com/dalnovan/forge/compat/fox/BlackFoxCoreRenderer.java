/*
 * Draws the core entity in one of two forms, chosen by isSeal on every frame. When sealed, it
 * lifts the pose by 0.75 and draws a beam toward the owner if the owner is found and m_6084_
 * holds. It then draws the judgement effect plain, and again stretched 2.5 wide and 0.7 tall.
 * Otherwise drawShell draws a shell whose size follows the entity's age plus partialTick. The
 * visibility check is widened so the beam can still show when only the owner is in view.
 */
package com.dalnovan.forge.compat.fox;

import com.dalnovan.forge.entity.BlackFoxCoreEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EnderDragonRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

final class BlackFoxCoreRenderer extends EntityRenderer<BlackFoxCoreEntity> {
    BlackFoxCoreRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override
    public ResourceLocation m_5478_(BlackFoxCoreEntity entity) {
        return new ResourceLocation("slashblade:model/util/slashdim.png");
    }

    @Override
    public void m_7392_(BlackFoxCoreEntity core, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int light) {
        if (core.isSeal()) {
            pose.m_85836_();
            pose.m_85837_(0, 0.75, 0);
            Entity target = core.m_9236_().m_6815_(core.ownerId());
            if (target != null && target.m_6084_()) {
                // beam from the core to the owner's upper body
                var dx = Mth.m_14139_(partialTick, target.f_19790_, target.m_20185_()) - Mth.m_14139_(partialTick, core.f_19790_, core.m_20185_());
                // The owner end is raised by 0.55 of its m_20206_ value, and the 0.75 lift already
                // on the pose is taken off, so the offset is measured from the lifted origin.
                var dy = Mth.m_14139_(partialTick, target.f_19791_, target.m_20186_()) + target.m_20206_() * .55 - Mth.m_14139_(partialTick, core.f_19791_, core.m_20186_()) - 0.75;
                var dz = Mth.m_14139_(partialTick, target.f_19792_, target.m_20189_()) - Mth.m_14139_(partialTick, core.f_19792_, core.m_20189_());
                pose.m_85836_();
                // The -2 shift sits inside its own nested pair so that it reaches only the beam
                // call.
                pose.m_252880_(0, -2, 0);
                EnderDragonRenderer.m_114187_((float) dx, (float) dy, (float) dz, partialTick, core.f_19797_, pose, buffer, light);
                pose.m_85849_();
            }
            BlackFoxJudgementRenderer.draw(pose, buffer, core.f_19797_ + partialTick, false);
            pose.m_85841_(2.5F, .7F, 2.5F);
            BlackFoxJudgementRenderer.draw(pose, buffer, core.f_19797_ + partialTick, true);
            pose.m_85849_();
        } else {
            drawShell(core.f_19797_ + partialTick, pose, buffer);
        }
        super.m_7392_(core, yaw, partialTick, pose, buffer, light);
    }

    @Override
    public boolean m_5523_(BlackFoxCoreEntity entity, Frustum frustum, double x, double y, double z) {
        // Failing the core's own test, a sealed core with a found owner still renders when a box
        // spanning both entities' bounds, widened by 1.0, is in the frustum.
        if (super.m_5523_(entity, frustum, x, y, z)) return true;
        Entity target = entity.isSeal() ? entity.m_9236_().m_6815_(entity.ownerId()) : null;
        return target != null && frustum.m_113029_(
                entity.m_20191_().m_82367_(target.m_20191_()).m_82400_(1.0));
    }

    void drawShell(float age, PoseStack pose, MultiBufferSource buffer) {
        pose.m_85836_();
        pose.m_85837_(0, 0.75, 0);
        BlackFoxJudgementRenderer.draw(pose, buffer, age, false);
        // The radius is 6 at age 0; with the factor bounded by 0 and 1, age 150 gives 20 and any
        // age from 300 on gives 34.
        float radius = 6 + 28 * Mth.m_14036_(age / 300, 0, 1);
        pose.m_85841_(radius, 0.65F, radius);
        BlackFoxJudgementRenderer.draw(pose, buffer, age, true);
        pose.m_85836_();
        // Sine spans -1 to 1, so the width swings between 0.78 and 0.86.
        float pulse = 0.82F + 0.04F * (float) Math.sin(age * 0.25);
        pose.m_85841_(pulse, 1.6F, pulse);
        pose.m_252781_(Axis.f_252436_.m_252977_(-age * 7.0F));
        BlackFoxJudgementRenderer.draw(pose, buffer, age + 18.0F, true);
        pose.m_85849_();
        pose.m_85849_();
    }
}
