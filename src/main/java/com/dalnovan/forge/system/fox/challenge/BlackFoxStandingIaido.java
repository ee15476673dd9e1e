/*
 * Runs one standing draw-slash tick by tick from the fight's age. Through tick 46 it keeps
 * committing toward the player and plays sound cues at set ticks. At the lunge tick it moves the
 * boss and resolves the hit.
 */
package com.dalnovan.forge.system.fox.challenge;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

final class BlackFoxStandingIaido {
    static void tick(BlackFoxActions actions, ServerPlayer player) {
        Mob boss = actions.boss();
        int age = actions.fight.age();
        if (age <= 46) actions.commit(player);
        if (age == 1) boss.m_5496_(SoundEvents.f_11739_, 0.65F, 0.55F);
        if (age == 16 || age == 28) boss.m_5496_(SoundEvents.f_276532_, 0.65F, age == 16 ? 0.8F : 1.2F);
        if (age == 46) boss.m_5496_(SoundEvents.f_144243_, 0.8F, 1.6F);
        if (age == 46) BlackFoxEffects.ready(boss);
        if (age != BlackFoxStandingIaidoTimeline.LUNGE) return;
        // The destination is the committed vector scaled by 0.8, added to the boss position, then
        // passed through bounded.
        Vec3 destination = actions.bounded(boss.m_20182_().m_82549_(actions.committed.m_82490_(0.8)));
        // The boss moves only if its box, shifted to the destination, has no collision. The sound
        // and slash mark still happen otherwise.
        if (boss.m_9236_().m_45756_(boss, boss.m_20191_().m_82383_(destination.m_82546_(boss.m_20182_())))) {
            boss.m_6034_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
        }
        boss.m_5496_(SoundEvents.f_12317_, 1.3F, 0.6F);
        actions.markSlash();
        // Protected players take nothing, and a parry in the arena also skips the damage.
        if (actions.protectedPlayer(player)) return;
        if (!actions.parryArena(player)) {
            player.m_6469_(boss.m_269291_().m_269333_(boss), BlackFoxDamageTuning.IAIDO);
        }
    }

    private BlackFoxStandingIaido() {}
}
