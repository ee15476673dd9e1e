/*
 * Runs the boss's dimension strike from the shared fight age: the boss records where it sinks,
 * picks a spot beside the player, teleports there, turns toward the player, then slashes. Each
 * phase is keyed to a local age from BlackFoxDimensionTimeline, and the sink, emerge and yaw
 * fields carry state between ticks and can be read through the getters. The landed flag gates
 * every step after the teleport, so a round whose destination is rejected does nothing further.
 */
package com.dalnovan.forge.system.fox.challenge;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public final class BlackFoxDimensionStrike {
    private final BlackFoxActions actions;
    private Vec3 sink = Vec3.f_82478_;
    private Vec3 emerge = Vec3.f_82478_;
    private float yaw;
    private boolean destinationReady;
    private boolean landed;

    BlackFoxDimensionStrike(BlackFoxActions actions) {
        this.actions = actions;
    }

    public Vec3 sink() {
        return sink;
    }

    public Vec3 emerge() {
        return emerge;
    }

    public float yaw() {
        return yaw;
    }

    void tick(ServerPlayer player) {
        Mob boss = actions.boss();
        int global = actions.fight.age();
        int age = (int) BlackFoxDimensionTimeline.localAge(global);
        // each round of the strike spans 34 ticks
        int round = (global - 1) / BlackFoxDimensionTimeline.ROUND;

        if (age == 1) {
            sink = boss.m_20182_();
            emerge = sink;
            destinationReady = false;
            landed = false;
            yaw = boss.m_146908_();
            boss.m_5496_(SoundEvents.f_11852_, 0.55f, 0.7f);
        }
        if (age == 8) {
            Vec3 facing = BlackFoxActions.horizontal(player.m_20154_()).m_82541_();
            // Falls back to a fixed direction when the player's horizontal look is close to zero
            // length.
            if (facing.m_82556_() < 0.01) {
                facing = new Vec3(0, 0, -1);
            }
            emerge = sink;
            // Sides alternate by round; for round 0 with jitter 10, the tried angles are 110,
            // -125, 160 and 70 degrees from the player's facing, at distance 6.5.
            int side = round % 2 == 0 ? 1 : -1;
            int jitter = boss.m_217043_().m_188503_(25);
            for (int angle : new int[]{side * (100 + jitter), -side * (115 + jitter), side * 160, side * 70}) {
                Vec3 candidate = actions.bounded(player.m_20182_()
                        .m_82549_(facing.m_82524_((float) Math.toRadians(angle)).m_82490_(6.5)));
                // Takes the first candidate at least 4 horizontally from the player whose shifted
                // bounding box passes the level's m_45756_ check; if none passes, emerge stays at
                // sink and destinationReady stays false.
                if (BlackFoxActions.horizontal(candidate.m_82546_(player.m_20182_())).m_82553_() >= 4.0
                        && boss.m_9236_().m_45756_(boss, boss.m_20191_().m_82383_(candidate.m_82546_(sink)))) {
                    emerge = candidate;
                    destinationReady = true;
                    break;
                }
            }
            boss.m_9236_().m_6263_(null, emerge.f_82479_, emerge.f_82480_, emerge.f_82481_,
                    SoundEvents.f_11852_, boss.m_5720_(), 1.2f, 1.5f);
            if (destinationReady) {
                Vec3 toPlayer = player.m_20182_().m_82546_(emerge);
                // Yaw facing the player from emerge; a player straight along +z gives 0.
                yaw = (float) Math.toDegrees(Math.atan2(-toPlayer.f_82479_, toPlayer.f_82481_));
                BlackFoxEffects.blink(boss, emerge, false);
                boss.m_9236_().m_6263_(null, emerge.f_82479_, emerge.f_82480_, emerge.f_82481_,
                        SoundEvents.f_144242_, boss.m_5720_(), 0.45f, 0.65f);
            }
        }
        if (age == 16) {
            double distance = BlackFoxActions.horizontal(player.m_20182_().m_82546_(emerge)).m_82553_();
            // Re-checks at teleport time, since the player may have moved: distance 3 to 10,
            // height gap at most 2.8 and a clear box; any failure leaves landed false for the rest
            // of the round.
            if (!destinationReady || distance < 3.0 || distance > 10.0
                    || Math.abs(player.m_20186_() - emerge.f_82480_) > 2.8
                    || !boss.m_9236_().m_45756_(boss, boss.m_20191_().m_82383_(emerge.m_82546_(boss.m_20182_())))) {
                return;
            }
            boss.m_6021_(emerge.f_82479_, emerge.f_82480_, emerge.f_82481_);
            landed = true;
            boss.m_5496_(SoundEvents.f_11852_, 0.8f, 0.6f);
            boss.m_5496_(SoundEvents.f_11983_, 0.35f, 0.7f);
        }
        // From landing up to the lock age, the boss commits toward the player each tick, and yaw
        // follows the boss's own rotation.
        if (landed
                && age >= 16
                && age <= BlackFoxDimensionTimeline.lockAge(global)) {
            actions.commit(player);
            yaw = boss.m_146908_();
        }
        if (landed
                && BlackFoxDimensionTimeline.heavy(global)
                && age == BlackFoxDimensionTimeline.lockAge(global)) {
            BlackFoxEffects.tell(boss, true);
        }
        if (landed && age == BlackFoxDimensionTimeline.hitAge(global) - 4) {
            BlackFoxEffects.ready(boss, emerge);
        }
        if (landed && age == BlackFoxDimensionTimeline.hitAge(global)) {
            actions.markSlash();
            if (BlackFoxDimensionTimeline.heavy(global)) {
                BlackFoxEffects.heavyStrike(boss);
                ((BlackFoxCombatant) boss).combat().impact(4);
            }
            boss.m_5496_(SoundEvents.f_12317_, 1.3f, 0.55f);
            Vec3 toPlayer = player.m_20182_().m_82546_(boss.m_20182_());
            // The slash misses when the player is more than 2.8 off vertically, above 72.25 by
            // m_82556_ horizontally, below 0.5 against the committed direction, or protected.
            if (Math.abs(toPlayer.f_82480_) > 2.8
                    || BlackFoxActions.horizontal(toPlayer).m_82556_() > 72.25
                    || actions.committed.m_82526_(BlackFoxActions.horizontal(toPlayer).m_82541_()) < 0.5
                    || actions.protectedPlayer(player)) {
                return;
            }
            // A successful parry cancels the DIMENSION damage.
            if (!actions.parry(player)) {
                player.m_6469_(boss.m_269291_().m_269333_(boss), BlackFoxDamageTuning.DIMENSION);
            }
        }
    }
}
