/*
 * Gives the skill executors a shared toolkit for moving and striking with the boss entity owned by
 * a BlackFoxCombatant. commit locks a horizontal attack direction toward the player, and cut uses
 * it to lunge to the target spacing inside the arena, record the slash for rendering, and deal
 * damage only when the range, angle, height, protection and parry checks all pass. NativeCombo is
 * an inner tick counter that calls cut at fixed ages.
 */
package com.dalnovan.forge.system.fox.challenge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** 招式执行器对 Boss 的操作：朝向、锁定方向、限位、挥砍、格挡判定与远程。 */
public final class BlackFoxActions {
    /** 竞技场内 Boss 可落脚的半径。 */
    static final double REACH = 28.0;

    private final BlackFoxCombatant actor;
    final BlackFoxFight fight;
    /** 最近一次锁定的水平出招方向（单位向量）。 */
    Vec3 committed = new Vec3(0.0, 0.0, 1.0);
    /**
     * One combo per actions instance; stop rewinds it for reuse.
     */
    private final NativeCombo combo = new NativeCombo();

    BlackFoxActions(BlackFoxCombatant actor, BlackFoxFight fight) {
        this.actor = actor;
        this.fight = fight;
    }

    /**
     * Drops the vertical part, so lengths and dot products below compare ground distance only.
     */
    public static Vec3 horizontal(Vec3 vector) {
        return new Vec3(vector.f_82479_, 0.0, vector.f_82481_);
    }

    Mob boss() {
        return actor.body();
    }

    BlackFoxCombat.Ranged ranged() {
        return actor.combat().ranged();
    }

    NativeCombo nativeCombo() {
        return combo;
    }

    /** 限制在竞技场内、平台地面上。 */
    Vec3 bounded(Vec3 position) {
        BlockPos origin = actor.arenaOrigin();
        // The arena centre is the middle of the origin block, one block up; for example, origin
        // (10, 64, -3) gives (10.5, 65, -2.5).
        Vec3 centre = new Vec3(origin.m_123341_() + 0.5, origin.m_123342_() + 1.0, origin.m_123343_() + 0.5);
        // Only the horizontal offset is kept, so the returned point always sits at the centre's
        // height on the platform.
        Vec3 offset = horizontal(position.m_82546_(centre));
        // Example: an offset of length 40 is scaled back to 28 along the same heading.
        if (offset.m_82553_() > REACH) offset = offset.m_82541_().m_82490_(REACH);
        return centre.m_82549_(offset);
    }

    /** 锁定朝向玩家的出招方向。 */
    void commit(ServerPlayer player) {
        Vec3 toward = horizontal(player.m_20182_().m_82546_(boss().m_20182_()));
        // A player almost straight above or below leaves the previous direction in place, so a
        // near-zero vector is never normalised.
        if (toward.m_82556_() > 1.0E-4) committed = toward.m_82541_();
        face(player.m_20182_());
    }

    void face(Vec3 target) {
        Vec3 toward = target.m_82546_(boss().m_20182_());
        // atan2(-x, z) gives Minecraft yaw, where 0 faces +Z; a target due +X gives -90.
        float yaw = (float) Math.toDegrees(Math.atan2(-toward.f_82479_, toward.f_82481_));
        boss().m_146922_(yaw);
        boss().f_20883_ = yaw;
        boss().f_20885_ = yaw;
    }

    void stopHorizontal() {
        // The vertical component is kept, so only horizontal drift stops.
        boss().m_20256_(new Vec3(0.0, boss().m_20184_().f_82480_, 0.0));
    }

    void markSlash() {
        markSlash(0.0F);
    }

    void markSlash(float roll) {
        actor.combat().slash(roll);
    }

    boolean protectedPlayer(ServerPlayer player) {
        return actor.combat().protects(player);
    }

    /** 近身格挡：SlashBlade 的防御挡下了这一击（完美格挡另使 Boss 失衡）。 */
    boolean parry(ServerPlayer player) {
        return actor.combat().guard(player, boss(), false);
    }

    /** 全场居合只能被完美格挡。 */
    boolean parryArena(ServerPlayer player) {
        return actor.combat().guard(player, boss(), true);
    }

    /** 向锁定方向挥砍（间距失当时先突进到目标间距）：在 reach 内、前方、高度相近且未被保护或格挡时造成 damage。 */
    void cut(ServerPlayer player, float damage, double reach, float roll) {
        commit(player);
        double distance = horizontal(player.m_20182_().m_82546_(boss().m_20182_())).m_82553_();
        // Out of spacing, the boss aims for a point along the committed line at the player's
        // distance minus TARGET; a negative amount backs it away, and the point is clamped to the
        // arena.
        if (BlackFoxSpacing.needsAdjustment(distance)) {
            Vec3 lunge = bounded(boss().m_20182_().m_82549_(committed.m_82490_(distance - BlackFoxSpacing.TARGET)));
            // It teleports only if its bounding box, shifted to that point, hits nothing;
            // otherwise it strikes from where it stands.
            if (boss().m_9236_().m_45756_(boss(), boss().m_20191_().m_82383_(lunge.m_82546_(boss().m_20182_())))) {
                boss().m_6021_(lunge.f_82479_, lunge.f_82480_, lunge.f_82481_);
            }
        }
        // The slash is recorded before the hit checks, so a miss or a parried swing is still
        // shown.
        markSlash(roll);
        Vec3 toPlayer = player.m_20182_().m_82546_(boss().m_20182_());
        Vec3 flat = horizontal(toPlayer);
        // Misses when the height gap exceeds 2.8, the flat distance exceeds reach, or the player
        // is more than 60 degrees off the committed line (dot below 0.5). A protected player takes
        // nothing, and parry is tried only after the geometry passes, so an out-of-range swing
        // never yields a parry.
        if (Math.abs(toPlayer.f_82480_) > 2.8 || flat.m_82553_() > reach
                || flat.m_82556_() > 1.0E-4 && committed.m_82526_(flat.m_82541_()) < 0.5
                || protectedPlayer(player) || parry(player)) {
            return;
        }
        // Damage uses a mob-attack source from the boss.
        player.m_6469_(boss().m_269291_().m_269333_(boss()), damage);
    }

    /** 三连斩每段的原生连击：三次挥砍，伤害在原生命中范围内结算。 */
    final class NativeCombo {
        /**
         * Ages at which a swing lands; the middle swing rolls +70 and the outer two roll -70.
         */
        private static final int[] SWINGS = {6, 14, 22};
        private int age;

        void tick() {
            age++;
            // An offline challenger still lets the age advance, but no swing is made.
            ServerPlayer player = boss().m_20194_().m_6846_().m_11259_(actor.challenger());
            if (player == null) return;
            for (int i = 0; i < SWINGS.length; i++) {
                if (age != SWINGS[i]) continue;
                // Each cut runs inside the nativeHit scope, which try-with-resources closes right
                // after.
                try (var ignored = BlackFoxDamageTuning.nativeHit(boss(), player)) {
                    cut(player, BlackFoxDamageTuning.LIGHT, 5.0, i == 1 ? 70.0F : -70.0F);
                }
            }
        }

        boolean finished() {
            // Finished 6 ticks after the last swing, that is at age 28.
            return age >= SWINGS[SWINGS.length - 1] + 6;
        }

        void stop() {
            // Resetting the age lets the same combo replay from the first swing.
            age = 0;
        }
    }
}
