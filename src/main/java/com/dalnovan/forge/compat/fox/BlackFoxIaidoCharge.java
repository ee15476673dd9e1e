/*
 * Draws the charging glow at the boss's left hand during poses accepted by
 * BlackFoxStandingIaidoTimeline.pose. draw maps the skill age to a pose age, stops outside the
 * charge window and moves the pose stack to the LeftHandLocator bone, then sample draws there.
 * sample sends six tilted rays of two pulses each, drifting to and from the hand, around a core of
 * three crossed quads; each quad is a plain ribbon with one or more energy-shader passes on top.
 */
package com.dalnovan.forge.compat.fox;

import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoBone;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoModel;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.util.RenderUtils;
import com.dalnovan.forge.entity.BlackFoxBossEntity;
import com.dalnovan.forge.system.fox.challenge.BlackFoxDimensionTimeline;
import com.dalnovan.forge.system.fox.challenge.BlackFoxFight;
import com.dalnovan.forge.system.fox.challenge.BlackFoxIaidoTimeline;
import com.dalnovan.forge.system.fox.challenge.BlackFoxStandingIaidoTimeline;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Quaternionf;
import org.joml.Vector3f;

final class BlackFoxIaidoCharge {
    static void draw(
        AnimatedGeoModel model, BlackFoxBossEntity boss, float partial,
        PoseStack stack, MultiBufferSource buffers
    ) {
        if (!BlackFoxStandingIaidoTimeline.pose(boss.skill())) return;
        float age = boss.skillAge(partial);
        // Standing iaido and every other pose skill use different timelines to turn the skill age
        // into a pose age.
        age = boss.skill() == BlackFoxFight.Skill.STANDING_IAIDO
            ? BlackFoxStandingIaidoTimeline.poseAge(age)
            : BlackFoxDimensionTimeline.poseAge(age);
        if (!BlackFoxIaidoTimeline.charging(age)) return;

        // Attach the charge to the left hand locator bone.
        List<AnimatedGeoBone> anchor = BlackFoxBossRenderer.hierarchy(
            model.bones(), "LeftHandLocator"
        );
        // Without the locator bone there is no anchor, so nothing is drawn.
        if (anchor.isEmpty()) return;
        stack.m_85836_();
        try {
            // When prepMatrixForLocator returns true nothing is drawn; the return still runs the
            // pop in finally.
            if (RenderUtils.prepMatrixForLocator(stack, anchor)) return;
            sample(age, boss.m_19879_(), stack, buffers);
        } finally {
            stack.m_85849_();
        }
    }

    static void sample(float age, int seed, PoseStack stack, MultiBufferSource buffers) {
        float outer = BlackFoxIaidoTimeline.outerAlpha(age);
        float core = BlackFoxIaidoTimeline.coreAlpha(age);
        if (outer <= 0 && core <= 0) return;
        float elapsed = age - BlackFoxIaidoTimeline.CHARGE;
        float progress = BlackFoxIaidoTimeline.progress(age);
        for (int ray = 0; ray < 6 && outer > 0; ray++) {
            // Rays sit 60 degrees apart, turned as a set by floorMod(seed, 29) × 0.09 radians, up
            // to 2.52, so the layout depends on the boss's int from m_19879_.
            double angle = ray * Math.PI / 3 + Math.floorMod(seed, 29) * 0.09;
            Vector3f direction = new Vector3f(
                (float) Math.cos(angle), ray % 2 == 0 ? 0.35f : -0.25f,
                (float) Math.sin(angle)
            ).normalize();
            for (int pulse = 0; pulse < 2; pulse++) {
                // The two pulses on a ray are half a cycle apart, a cycle lasts about 8.3 ticks at
                // 0.12 per tick, and each ray is offset by 0.173 so rays do not move in step.
                float cycle = (elapsed * 0.12f + ray * 0.173f + pulse * 0.5f) % 1;
                // The second argument shrinks as the charge progresses, from 0.75 to 0.57 when
                // progress is 1.
                float radius = BlackFoxIaidoTimeline.radius(cycle, 0.75f - progress * 0.18f);
                // The sine envelope is zero at both ends of a cycle and peaks at cycle 0.5 with
                // 0.75 of the outer alpha.
                float alpha = outer * (float) Math.sin(cycle * Math.PI) * 0.75f;
                stack.m_85836_();
                try {
                    stack.m_252880_(
                        direction.x * radius, direction.y * radius,
                        direction.z * radius
                    );
                    // The ribbon's +Y is turned toward the hand, against the ray direction.
                    stack.m_252781_(new Quaternionf().rotationTo(
                        new Vector3f(0, 1, 0), new Vector3f(direction).negate()
                    ));
                    float width = 0.035f, height = 0.13f + 0.05f * cycle;
                    ribbon(stack, buffers, width, height, alpha, age + ray * 2, 1);
                    stack.m_252781_(Axis.f_252436_.m_252977_(90));
                    ribbon(stack, buffers, width, height, alpha * 0.6f, age + ray * 2, 1);
                } finally {
                    stack.m_85849_();
                }
            }
        }
        // The core grows from 0.065 to 0.1 as progress goes from 0 to 1 and is 1.5 times taller
        // than wide.
        float size = 0.065f + progress * 0.035f;
        for (int plane = 0; plane < 3; plane++) {
            stack.m_85836_();
            try {
                if (plane == 1) stack.m_252781_(Axis.f_252436_.m_252977_(90));
                if (plane == 2) stack.m_252781_(Axis.f_252529_.m_252977_(90));
                ribbon(stack, buffers, size, size * 1.5f, core, age, 3);
            } finally {
                stack.m_85849_();
            }
        }
    }

    private static void ribbon(
        PoseStack stack, MultiBufferSource buffers, float width,
        float height, float alpha, float age, int energyLayers
    ) {
        // The plain quad is dimmed when the energy shader draws over it.
        BlackFoxEffectQuad.draw(
            stack, buffers, BlackFoxRiftVisual.TEXTURE, width, height,
            alpha * (BlackFoxEnergyShader.ready() ? 0.16f : 1)
        );
        for (int layer = 0; layer < energyLayers; layer++) {
            BlackFoxEffectQuad.energy(stack, buffers, false, width, height, alpha, age);
        }
    }

    private BlackFoxIaidoCharge() {}
}
