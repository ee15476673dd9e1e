/*
 * Runs the three-round combo, timing each round by a local tick counted from roundStarted. A round
 * picks a landing spot near the player and blinks a warning there. On tick 9 it teleports if the
 * spot still fits, then drives the native combo until that finishes, the skill changes or the
 * attack window ends. nextRound clears the per-round state and schedules the next start; after the
 * third round the fight finishes the combo. cancel resets the same state so the object can run
 * again.
 */
package com.dalnovan.forge.system.fox.challenge;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

final class BlackFoxTripleCombo {
    private static final int WARNING = 8;
    private static final int ATTACK = 160;
    private static final int RECOVERY = 4;
    private static final int ROUND = WARNING + ATTACK + RECOVERY;
    static final int DURATION = 520;

    private final BlackFoxActions actions;
    private Vec3 destination;
    private boolean attacking;
    private int round;
    private int roundStarted = 1;
    BlackFoxTripleCombo(BlackFoxActions actions) {
        this.actions = actions;
    }

    void cancel() {
        destination = null;
        attacking = false;
        round = 0;
        roundStarted = 1;
        actions.fight.comboAge(-1);
    }

    void tick(ServerPlayer player) {
        int age = actions.fight.age();
        actions.fight.comboRound(round);
        // local is 1 on the round's first tick; with roundStarted 1 and age 1, local is 1.
        int local = age - roundStarted + 1;
        actions.stopHorizontal();
        actions.face(player.m_20182_());
        // Before the scheduled start, the boss only halts and faces the player.
        if (local < 1) return;
        if (round >= 3) {
            actions.fight.finishTripleCombo();
            return;
        }
        // On the first tick, any leftover combo is stopped and this round's landing is chosen. A
        // null landing means no blink and no attack this round.
        if (local == 1) {
            actions.nativeCombo().stop();
            destination = null;
            attacking = false;
            actions.fight.comboAge(-1);
            destination = landing(player, round);
            if (destination != null) {
                BlackFoxEffects.blink(actions.boss(), destination, false);
                BlackFoxEffects.tell(actions.boss(), true);
            }
        }
        // On tick 9 the spot is rechecked against the player's current position: 3 to 7
        // horizontally, within 2.4 vertically, and free of collision. destination is cleared
        // either way, so this runs once.
        if (local == WARNING + 1 && destination != null) {
            double distance = BlackFoxActions.horizontal(destination.m_82546_(player.m_20182_())).m_82553_();
            if (distance >= BlackFoxSpacing.CLOSE && distance <= BlackFoxSpacing.FAR
                && Math.abs(player.m_20186_() - destination.f_82480_) <= 2.4
                && actions.boss().m_9236_().m_45756_(actions.boss(), actions.boss().m_20191_()
                .m_82383_(destination.m_82546_(actions.boss().m_20182_())))) {
                BlackFoxEffects.blink(actions.boss(), destination, true);
                actions.boss().m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
                actions.face(player.m_20182_());
                attacking = true;
            }
            destination = null;
        }
        // comboAge counts from 1 at tick 9. The round waits while the native combo runs, unless
        // the skill has changed or local has reached 168.
        if (attacking && local > WARNING) {
            actions.fight.comboAge(local - WARNING);
            actions.nativeCombo().tick();
            if (actions.fight.skill() != BlackFoxFight.Skill.TRIPLE_COMBO) return;
            if (!actions.nativeCombo().finished() && local < WARNING + ATTACK) return;
        }
        // Without an attack, the round ends right on tick 9.
        if (local > WARNING) nextRound(age);
    }

    private void nextRound(int age) {
        actions.nativeCombo().stop();
        destination = null;
        attacking = false;
        actions.fight.comboAge(-1);
        round++;
        // The next round starts after a 4-tick gap, or 8 before the final check. For example,
        // ending at age 20 with round becoming 1 sets roundStarted to 25.
        roundStarted = age + (round == 3 ? 8 : 4) + 1;
    }

    private Vec3 landing(ServerPlayer player, int round) {
        Vec3 front = BlackFoxActions.horizontal(player.m_20154_()).m_82541_();
        // Falls back to the player's yaw when the horizontal facing is near zero length.
        if (front.m_82556_() < 0.01) {
            double yaw = Math.toRadians(player.m_146908_());
            front = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        }
        // Round 0 lands 50 degrees to one side of the player's front, round 1 straight ahead, and
        // round 2 50 degrees the other way.
        double angle = (round - 1) * 50.0;
        Vec3 candidate = actions.bounded(player.m_20182_()
            .m_82549_(front.m_82524_((float) Math.toRadians(angle)).m_82490_(BlackFoxSpacing.TARGET)));
        Vec3 offset = BlackFoxActions.horizontal(candidate.m_82546_(player.m_20182_()));
        // The spot is rejected if bounding left it outside 4 to 5, more than 60 degrees off the
        // front (dot below 0.5), or in a collision.
        if (offset.m_82553_() < BlackFoxSpacing.MIN || offset.m_82553_() > BlackFoxSpacing.MAX
            || front.m_82526_(offset.m_82541_()) < 0.5
            || !actions.boss().m_9236_().m_45756_(actions.boss(), actions.boss().m_20191_()
            .m_82383_(candidate.m_82546_(actions.boss().m_20182_())))) return null;
        return candidate;
    }
}
