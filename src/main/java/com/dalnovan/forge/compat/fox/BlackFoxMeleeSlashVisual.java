/*
 * Turns a melee cut skill and its age into slash visuals, shifting the age so each cut's elapsed
 * time starts at its own strike tick. Skills not listed draw nothing.
 */
package com.dalnovan.forge.compat.fox;

import com.dalnovan.forge.system.fox.challenge.BlackFoxFight;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

/** Dispatches the slash visuals for the boss's melee cut skills. */

final class BlackFoxMeleeSlashVisual {
    static void sample(BlackFoxFight.Skill skill, float age, float yaw, PoseStack stack, MultiBufferSource buffers) {
        switch (skill) {
            // Probe cut starts at tick 12 and its 40-degree roll becomes 14 after the 0.35 factor
            // in cut.
            case PROBE_CUT -> cut(stack, buffers, yaw, age - 12, 40);
            case COUNTER_CUT -> cut(stack, buffers, yaw, age - 10, -65);
            case SIDESTEP_CUT -> cut(stack, buffers, yaw, age - 20, -55);
            // Cross cut draws two slashes 30 ticks apart with opposite rolls, so both calls run
            // every frame.
            case CROSS_CUT -> {
                cut(stack, buffers, yaw, age - 14, 45);
                cut(stack, buffers, yaw, age - 44, -45);
            }
            default -> {}
        }
    }

    private static void cut(PoseStack stack, MultiBufferSource buffers, float yaw, float elapsed, float roll) {
        BlackFoxArcSlashVisual.drawMelee(stack, buffers, yaw, elapsed, roll * 0.35f);
    }

    private BlackFoxMeleeSlashVisual() {}
}
