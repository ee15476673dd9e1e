/*
 * Draws a boss's current slash effect for one render frame. It skips the draw when no slash is
 * recorded, when the boss is defeated, or when the effect's age falls outside its lifetime. Age
 * counts from the slash's start tick on the level clock. Melee slashes use that age directly,
 * while the other kinds pass it through a speed-scaled visual age. The pose is then moved from the
 * boss's interpolated position to the slash origin, and the work is handed to an arena, melee-arc
 * or ranged-arc visual.
 */
package com.dalnovan.forge.compat.fox;

import com.dalnovan.forge.entity.BlackFoxBossEntity;
import com.dalnovan.forge.system.fox.challenge.BlackFoxFight;
import com.dalnovan.forge.system.fox.challenge.BlackFoxSlashPresentation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

final class BlackFoxSlashEffects {
    static void draw(BlackFoxBossEntity boss, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers) {
        // Long.MIN_VALUE marks that no slash has been recorded.
        if (boss.slashBorn() == Long.MIN_VALUE || boss.skill() == BlackFoxFight.Skill.DEFEATED) {
            return;
        }
        BlackFoxFight.Skill skill = boss.slashKind();
        // Age in ticks with sub-tick precision: game time 1010, born 1000 and partialTick 0.5 give
        // 10.5.
        float raw = boss.m_9236_().m_46467_() - boss.slashBorn() + partialTick;
        // A heavy slash overrides the per-skill speed with 0.80.
        float age = BlackFoxSlashPresentation.melee(skill)
                ? raw : BlackFoxSlashPresentation.visualAge(raw,
                boss.slashHeavy() ? 0.80F : BlackFoxSlashPresentation.speed(skill));
        float lifetime = BlackFoxSlashPresentation.melee(skill) ? 16.0F : 24.0F;
        // A negative age means the slash start is still ahead of the clock, so nothing is drawn
        // yet.
        if (age < 0.0F || age >= lifetime) {
            return;
        }
        // The offset is measured from where the boss sits this frame, not from its last tick
        // position, so the slash stays fixed to its origin between ticks.
        Vec3 bossPos = new Vec3(Mth.m_14139_(partialTick, boss.f_19790_, boss.m_20185_()),
                Mth.m_14139_(partialTick, boss.f_19791_, boss.m_20186_()),
                Mth.m_14139_(partialTick, boss.f_19792_, boss.m_20189_()));
        Vec3 offset = boss.slashOrigin().m_82546_(bossPos);
        poseStack.m_85836_();
        // The finally block pops the pose even if a visual throws, which keeps the pose stack
        // balanced for the caller.
        try {
            poseStack.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
            if (skill == BlackFoxFight.Skill.STANDING_IAIDO) {
                BlackFoxArenaSlashVisual.draw(poseStack, buffers, age, boss.slashArenaRadius());
            } else if (BlackFoxSlashPresentation.melee(skill)) {
                BlackFoxArcSlashVisual.drawMelee(poseStack, buffers,
                        boss.slashYaw(), raw, boss.slashRoll());
            } else {
                // A heavy slash is 16% larger and uses a compression of 1.15 instead of the
                // per-skill value.
                BlackFoxArcSlashVisual.draw(poseStack, buffers, boss.slashYaw(), age,
                        BlackFoxSlashPresentation.scale(skill)
                                * (boss.slashHeavy() ? 1.16F : 1.0F),
                        boss.slashRoll(), boss.slashHeavy() ? 1.15F : arcCompression(skill));
            }
        } finally {
            poseStack.m_85849_();
        }
    }

    /**
     * Returns 1.0 for STANDING_IAIDO and DIMENSION_STRIKE and 0.65 for every other skill.
     */
    static float arcCompression(BlackFoxFight.Skill skill) {
        return skill == BlackFoxFight.Skill.STANDING_IAIDO
                || skill == BlackFoxFight.Skill.DIMENSION_STRIKE ? 1.0F : 0.65F;
    }

    private BlackFoxSlashEffects() {}
}
