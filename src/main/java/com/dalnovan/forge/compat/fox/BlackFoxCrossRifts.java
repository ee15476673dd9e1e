/*
 * Draws up to two rift marks for the boss while its skill is RIFT_CROSS or DOMAIN_CROSS, and
 * nothing for any other skill. Each mark is placed from crossLeft or crossRight relative to the
 * boss's m_20182_ point. Each fades in, holds and fades out as the skill's age advances, and
 * DOMAIN_CROSS uses later start times and a larger size.
 */
package com.dalnovan.forge.compat.fox;

import com.dalnovan.forge.entity.BlackFoxBossEntity;
import com.dalnovan.forge.system.fox.challenge.BlackFoxFight;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

final class BlackFoxCrossRifts {
    static void draw(
            BlackFoxBossEntity boss, float partialTick, PoseStack pose, MultiBufferSource buffer
    ) {
        var skill = boss.skill();
        boolean domain = skill == BlackFoxFight.Skill.DOMAIN_CROSS;
        if (!domain && skill != BlackFoxFight.Skill.RIFT_CROSS) return;
        float age = boss.skillAge(partialTick);
        Vec3 foot = boss.m_20182_();
        Quaternionf camera = Minecraft.m_91087_()
                .m_91290_().m_253208_();
        for (int crossIndex = 0; crossIndex < 2; ++crossIndex) {
            // A mark shows only while age is at least 0 and below start plus 4: up to 36 and 52
            // for DOMAIN_CROSS, 28 and 44 for RIFT_CROSS.
            int start = domain
                    ? crossIndex == 0 ? 32 : 48
                    : crossIndex == 0 ? 24 : 40;
            if (age < 0.0f || age >= start + 4) continue;
            float open = Math.min(1.0f, age / 6.0f);
            float close = Math.max(0.0f, Math.min(1.0f, (start + 4 - age) / 4.0f));
            // Before start minus 8 a mark stays at 0.55 strength. Taking the first DOMAIN_CROSS
            // mark: age 3 gives 0.5 from open times 0.55, age 10 gives 0.55, age 30 gives 1, and
            // age 34 gives 0.5 from close.
            float alpha = open * close * (age >= start - 8 ? 1.0f : .55f);
            var side = crossIndex == 0 ? boss.crossLeft() : boss.crossRight();
            BlackFoxRiftVisual.draw(
                    pose,
                    buffer,
                    side.m_82546_(foot),
                    domain ? 1.3f : .85f,
                    alpha,
                    false,
                    camera,
                    age + crossIndex * 7);
        }
    }

    private BlackFoxCrossRifts() {}
}
