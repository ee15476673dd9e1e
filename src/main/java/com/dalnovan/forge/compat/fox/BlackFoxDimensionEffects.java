/*
 * Draws the space-tear sprites for the boss's dimension strike: a floor tear at the sink point
 * while the strike begins, then a standing tear at the emerge point that opens, holds and closes
 * around the hit. The boss-driven draw and the standalone sample both feed sampleAt, which turns
 * the strike's age into atlas frames through BlackFoxDimensionTimeline and hands them to
 * BlackFoxRiftVisual.tear. Both tear positions are given relative to a base vector, so the
 * caller's pose stack must already be centred on that base.
 */
package com.dalnovan.forge.compat.fox;

import com.dalnovan.forge.entity.BlackFoxBossEntity;
import com.dalnovan.forge.system.fox.challenge.BlackFoxDimensionTimeline;
import com.dalnovan.forge.system.fox.challenge.BlackFoxFight;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

final class BlackFoxDimensionEffects {
    static void draw(BlackFoxBossEntity boss, float partial, PoseStack stack, MultiBufferSource buffers) {
        // Any other skill draws nothing; the boss's own vector is passed as the base, so the tears
        // sit at sink and emerge relative to it.
        if (boss.skill() != BlackFoxFight.Skill.DIMENSION_STRIKE) return;
        sampleAt(boss.skillAge(partial), boss.strikeSink(), boss.strikeEmerge(), boss.strikeYaw(), stack, buffers, boss.m_20182_());
    }

    static void sample(
        float age, Vec3 sink, Vec3 emerge, float yaw,
        PoseStack stack, MultiBufferSource buffers, Quaternionf cameraOrientation
    ) {
        // The strike's visuals span ages 0 up to but not including 112, and sampleAt repeats the
        // same check.
        if (age < 0 || age >= 112) return;
        sampleAt(
            age, sink, emerge, yaw, stack, buffers,
            BlackFoxDimensionTimeline.localAge(age) < 16 ? sink : emerge
        );
    }

    private static void sampleAt(
        float age, Vec3 sink, Vec3 emerge, float yaw,
        PoseStack stack, MultiBufferSource buffers, Vec3 base
    ) {
        if (age < 0 || age >= 112) return;
        // The hit age is read from the global age before that age is replaced by the local one.
        int hit = BlackFoxDimensionTimeline.hitAge(age);
        age = BlackFoxDimensionTimeline.localAge(age);
        // The floor tear plays frames 0 to 23 over nine local ticks; at age 4.5 the frame is 11.5,
        // so frames 11 and 12 blend at half alpha each.
        if (age < 9) {
            BlackFoxRiftVisual.tear(
                stack, buffers, sink.m_82546_(base), yaw, true,
                Math.min(23, age / 9 * 23), 0.9f
            );
        }
        // The wall tear overlaps the last tick of the floor tear and ends two ticks after the hit,
        // when its frame reaches 23 and tear stops drawing.
        if (age >= 8 && age < hit + 2) {
            // Frames run 1 to 6 over ages 8 to 16 (age 12 gives 3.5), then 6 to 15 over ages 16 to
            // 19, hold at 15 until five ticks before the hit, then close 15 to 23 over seven
            // ticks; if hit minus 5 falls below 19 the hold is skipped.
            float frame = age < 16 ? 1 + (age - 8) / 8 * 5
                : age < 19 ? 6 + (age - 16) / 3 * 9
                : age < hit - 5 ? 15 : 15 + (age - hit + 5) / 7 * 8;
            BlackFoxRiftVisual.tear(
                stack, buffers, emerge.m_82546_(base).m_82520_(0, 1.3, 0),
                yaw, false, frame, 1
            );
        }
    }

    private BlackFoxDimensionEffects() {}
}
