/*
 * Runs one black fox boss fight for a BlackFoxCombatant. Each tick it checks that the challenger
 * is still valid, advances the fight timer and the seal array, and dispatches to the current
 * skill's handler, returning to APPROACH when a timed skill runs out. approach keeps the boss at
 * spacing, sometimes blinks to the player's side for a counter cut, and otherwise draws the next
 * skill in rotation. Melee and projectile parries pass credit checks and, when counted, grant a
 * protection window, and a perfect parry also staggers the boss; Ranged keeps every shot it spawns
 * so that close can discard them.
 */
package com.dalnovan.forge.system.fox.challenge;

import com.dalnovan.forge.compat.BlackFoxGuardCompat;
import com.dalnovan.forge.compat.BlackFoxPhantomCompat;
import com.dalnovan.forge.entity.BlackFoxCoreEntity;
import com.dalnovan.forge.entity.BlackFoxMinorCutEntity;
import com.dalnovan.forge.init.ModFoxEntities;
import com.dalnovan.forge.network.BlackFoxNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * 黑狐战斗控制器：按 {@link BlackFoxSpacing} 接近，按轮换出招并驱动各招式执行器；
 * 半血时展开封印阵，核心全碎后进入第二阶段；格挡经 {@link BlackFoxGuardCompat} 与
 * {@link BlackFoxAttackOrigin#credit} 记功。
 */
public final class BlackFoxCombat {
    /** 近战挥砍的同步状态，供渲染读取。 */
    public record Slash(long born, BlackFoxFight.Skill kind, boolean heavy, Vec3 origin, float yaw, float roll, float arenaRadius) {}

    private final BlackFoxCombatant actor;
    /**
     * One fight timeline shared with credit and actions, so all of them read the same skill, age
     * and sequence.
     */
    private final BlackFoxFight fight = new BlackFoxFight();
    private final BlackFoxParryCredit credit = new BlackFoxParryCredit(fight);
    /**
     * Records hit pressure and decides when approach should blink for a counter cut.
     */
    private final BlackFoxTactics tactics = new BlackFoxTactics();
    private final BlackFoxActions actions;
    private final BlackFoxSealArray seals;
    /**
     * Not final: a fresh combo replaces it on the first tick of each TRIPLE_COMBO.
     */
    private BlackFoxTripleCombo triple;
    private final BlackFoxDimensionStrike strike;
    private final BlackFoxRiftCross rift;
    private final Ranged ranged = new Ranged();
    private final Corruption corruption = new Corruption();
    /**
     * The most recent slash, null until the first swing.
     */
    private Slash slash;
    private int parries;
    /**
     * MIN_VALUE means no protection until the first credited parry.
     */
    private long protectedUntil = Long.MIN_VALUE;

    public BlackFoxCombat(BlackFoxCombatant actor) {
        this.actor = actor;
        // actions must exist before the skill executors that are built on it.
        this.actions = new BlackFoxActions(actor, fight);
        this.seals = new BlackFoxSealArray(actor);
        this.triple = new BlackFoxTripleCombo(actions);
        this.strike = new BlackFoxDimensionStrike(actions);
        this.rift = new BlackFoxRiftCross(actions);
    }

    public BlackFoxFight fight() { return fight; }
    public BlackFoxSealArray seals() { return seals; }
    public Corruption corruption() { return corruption; }
    public Ranged ranged() { return ranged; }
    public BlackFoxDimensionStrike strike() { return strike; }
    public BlackFoxRiftCross rift() { return rift; }
    public Slash lastSlash() { return slash; }
    /** 已记功的格挡次数。 */
    public int parries() { return parries; }

    /** 封印核心尚在或已倒下时不受伤害。 */
    public boolean sealed() {
        // Damage is refused while seals are active, and throughout SEAL_ARRAY and DEFEATED.
        return seals.active() || fight.skill() == BlackFoxFight.Skill.SEAL_ARRAY || fight.skill() == BlackFoxFight.Skill.DEFEATED;
    }

    /**
     * Boss 只接受挑战者近身的拔刀剑斩击（或其原生斩击特效），且封印未破时一概不受；
     * 接受的命中记入压力，连续受压时 Boss 会闪身反击。
     */
    public boolean accepts(DamageSource source) {
        // Pressure is recorded only for hits that passed every check above.
        if (sealed() || !BlackFoxEncounters.authorized(source, actor)
                || !BlackFoxDamagePolicy.bladeMelee(source, actor.body())) return false;
        tactics.pressured(actor.body().m_9236_().m_46467_());
        return true;
    }

    /**
     * 每 tick：挑战者死亡、下线、离开竞技场或维度时战斗结束；否则推进出招计时、封印阵与当前招式。
     */
    public void tick() {
        Mob boss = actor.body();
        // An actor that is no longer registered has its boss discarded at once.
        if (!BlackFoxEncounters.registered(actor)) {
            boss.m_146870_();
            return;
        }
        ServerPlayer player = boss.m_20194_().m_6846_().m_11259_(actor.challenger());
        // An offline, dead, other-dimension or out-of-arena challenger ends the encounter before
        // anything advances.
        if (player == null || !player.m_6084_() || player.m_9236_() != boss.m_9236_()
                || !FoxChallengeArena.contains(actor.arenaOrigin(), player.m_20185_(), player.m_20186_(), player.m_20189_())) {
            BlackFoxEncounters.end(actor.challenger());
            return;
        }
        // The timer and the seal array advance before the skill handlers read the age.
        fight.tick();
        seals.tick(player);
        switch (fight.skill()) {
            case APPROACH -> approach(player);
            case PROBE_CUT -> {
                actions.commit(player);
                // PROBE_CUT gives a tell at age 4 and launches a minor-cut projectile at 10.
                if (fight.age() == 4) BlackFoxEffects.tell(boss, false);
                if (fight.age() == 10) ranged.minorCut(player);
            }
            case COUNTER_CUT -> BlackFoxCounterCut.tick(actions, player);
            case SIDESTEP_CUT -> {
                if (fight.age() == 4) BlackFoxEffects.tell(boss, false);
                if (fight.age() == 12) actions.cut(player, BlackFoxDamageTuning.SIDE, 6.0, 90.0F);
            }
            case CROSS_CUT -> {
                if (fight.age() == 4) BlackFoxEffects.tell(boss, false);
                // Two cuts at ages 12 and 18, with rolls of +45 and then -45.
                if (fight.age() == 12 || fight.age() == 18) actions.cut(player, BlackFoxDamageTuning.CROSS, 5.5, fight.age() == 12 ? 45.0F : -45.0F);
            }
            case TRIPLE_COMBO -> {
                // A new combo object on the first tick discards any state left from an earlier
                // combo.
                if (fight.age() == 1) triple = new BlackFoxTripleCombo(actions);
                triple.tick(player);
            }
            case RIFT_CROSS, DOMAIN_CROSS -> rift.tick(player);
            case DIMENSION_STRIKE -> strike.tick(player);
            case STANDING_IAIDO -> BlackFoxStandingIaido.tick(actions, player);
            case SEAL_ARRAY -> {
                actions.stopHorizontal();
                // After 12 ticks, once no seal is active, phase two opens and the boss goes back
                // to approach.
                if (fight.age() > 12 && !seals.active()) {
                    fight.openPhaseTwo();
                    fight.start(BlackFoxFight.Skill.APPROACH);
                }
            }
            default -> { }
        }
        // A skill with a duration of 0 or less never times out here and must end itself.
        int duration = fight.skill().duration;
        if (duration > 0 && fight.age() >= duration) {
            // A timed-out triple combo is cancelled before the switch to APPROACH.
            if (fight.skill() == BlackFoxFight.Skill.TRIPLE_COMBO) triple.cancel();
            fight.start(BlackFoxFight.Skill.APPROACH);
        }
    }

    private void approach(ServerPlayer player) {
        Mob boss = actor.body();
        actions.face(player.m_20182_());
        // Starting the seal array uses up the whole tick.
        if (seals.begin(player)) return;
        if (tactics.reposition(boss.m_9236_().m_46467_())) {
            // The blink point lies TARGET away from the player, along the player's horizontal look
            // turned 120 degrees, clamped to the arena; a counter cut follows.
            Vec3 side = BlackFoxActions.horizontal(player.m_20154_()).m_82524_((float) Math.toRadians(120.0));
            // A player looking straight up or down has no horizontal look, so +X is used.
            if (side.m_82556_() < 0.01) side = new Vec3(1.0, 0.0, 0.0);
            Vec3 destination = actions.bounded(player.m_20182_().m_82549_(side.m_82541_().m_82490_(BlackFoxSpacing.TARGET)));
            BlackFoxEffects.blink(boss, destination, true);
            boss.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
            fight.start(BlackFoxFight.Skill.COUNTER_CUT);
            return;
        }
        Vec3 toward = BlackFoxActions.horizontal(player.m_20182_().m_82546_(boss.m_20182_()));
        double distance = toward.m_82553_();
        if (distance < BlackFoxSpacing.MIN || distance > BlackFoxSpacing.MAX) {
            // Each tick it moves at most 0.45 blocks and no further than the gap to TARGET, so a
            // gap of 0.2 gives a 0.2 step.
            double step = Math.min(0.45, Math.abs(distance - BlackFoxSpacing.TARGET));
            // A positive step closes in when too far, and a negative one backs off when too close.
            Vec3 next = boss.m_20182_().m_82549_(toward.m_82541_().m_82490_(distance > BlackFoxSpacing.TARGET ? step : -step));
            next = actions.bounded(next);
            boss.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        } else if (fight.age() >= 10 && !fight.offBalance()) {
            BlackFoxFight.Skill next = fight.nextInRotation();
            // In phase two a PROBE_CUT draw is replaced by the next rotation entry.
            if (next == BlackFoxFight.Skill.PROBE_CUT && fight.phaseTwo()) next = fight.nextInRotation();
            fight.start(next);
        }
    }

    /** Boss 倒下：挑战者记下击败标记，战斗结束，挑战空间开始崩塌。 */
    public void defeated() {
        ServerPlayer player = actor.body().m_20194_().m_6846_().m_11259_(actor.challenger());
        // The encounter ends even when the challenger is offline; the flag and the collapse need
        // the player online.
        BlackFoxEncounters.end(actor.challenger());
        if (player == null) return;
        // Writes into Forge's PlayerPersisted subtag; it is put back because a missing subtag
        // comes back as a fresh compound that is not attached.
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128379_("DalnoVanBlackFoxDefeated", true);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
        FoxChallengeCollapse.begin(player);
    }

    /** 挑战者在格挡后的短暂保护期内不受黑狐伤害。 */
    public boolean protects(ServerPlayer player) {
        // Only the challenger is protected, and only while game time is below protectedUntil.
        return player.m_20148_().equals(actor.challenger())
            && actor.body().m_9236_().m_46467_() < protectedUntil;
    }

    /** 自家投射物（小斩击等）被 SlashBlade 防御挡下；按出生时的印记记功。 */
    public boolean parryNative(ServerPlayer player, Entity incoming) {
        BlackFoxGuardCompat.Result result = BlackFoxGuardCompat.defend(player, actor, incoming);
        // Any defended projectile returns true, even when no parry is credited for it.
        if (result == BlackFoxGuardCompat.Result.NONE) return false;
        // Credit goes through the origin stamp placed on the projectile when it spawned.
        if (BlackFoxAttackOrigin.credit(incoming, credit)) credited(player, result);
        return true;
    }

    /** 近战格挡：justOnly 时只有完美格挡算数。 */
    boolean guard(ServerPlayer player, Entity incoming, boolean justOnly) {
        BlackFoxGuardCompat.Result result = BlackFoxGuardCompat.defend(player, actor, incoming);
        // With justOnly, a normal guard counts as no block at all, so the cut still deals damage.
        if (result == BlackFoxGuardCompat.Result.NONE
                || justOnly && result != BlackFoxGuardCompat.Result.JUST) return false;
        // The block always stands, but parries grow only when credit accepts this skill, sequence
        // and parry round.
        if (credit.accept(fight.skill(), fight.sequence(), fight.parryRound())) credited(player, result);
        return true;
    }

    private void credited(ServerPlayer player, BlackFoxGuardCompat.Result result) {
        // Each credited parry protects for PARRY_HOLD ticks; a perfect one also staggers for twice
        // that and breaks momentum, and the contact strength is 2 for perfect and 1 otherwise.
        parries++;
        protectedUntil = actor.body().m_9236_().m_46467_() + BlackFoxSpacing.PARRY_HOLD;
        boolean just = result == BlackFoxGuardCompat.Result.JUST;
        if (just) {
            fight.stagger(BlackFoxSpacing.PARRY_HOLD * 2);
            BlackFoxEffects.breakMomentum(actor.body());
        }
        BlackFoxNetwork.contact(player, actor.body(), just ? 2 : 1);
    }

    /** Boss 的重击震感（强度 4、5），发给挑战者。 */
    public void impact(int strength) {
        ServerPlayer player = actor.body().m_20194_().m_6846_().m_11259_(actor.challenger());
        if (player != null) BlackFoxNetwork.contact(player, actor.body(), strength);
    }

    void slash(float roll) {
        Mob boss = actor.body();
        BlackFoxFight.Skill kind = fight.skill();
        // Only DIMENSION_STRIKE can be heavy, at the ages its timeline marks.
        boolean heavy = kind == BlackFoxFight.Skill.DIMENSION_STRIKE && BlackFoxDimensionTimeline.heavy(fight.age());
        // Only STANDING_IAIDO carries the arena radius; other slashes use 0.
        float radius = kind == BlackFoxFight.Skill.STANDING_IAIDO ? FoxChallengeArena.RADIUS : 0.0F;
        // Born is the current game time, and the origin sits 60% up the boss's height.
        slash = new Slash(boss.m_9236_().m_46467_(), kind, heavy, boss.m_20182_().m_82520_(0.0, boss.m_20206_() * 0.6, 0.0),
            boss.m_146908_(), roll, radius);
    }

    /** 战斗结束：封印核心、污染核心与飞剑一并消失。 */
    public void close() {
        // Seals and shots are discarded, then DEFEATED is set, which makes sealed true so that no
        // further damage is accepted.
        seals.close();
        ranged.close();
        fight.start(BlackFoxFight.Skill.DEFEATED);
    }

    /** 远程：小斩击、封印脉冲与裂隙十字的飞剑；飞剑出鞘前被 Boss 悬停片刻。 */
    public final class Ranged {
        /**
         * Ticks a crossCut shot hovers before it flies.
         */
        private static final int HOLD = 4;
        /**
         * Shot to the game tick its hover ends; held removes an entry once that tick has passed.
         */
        private final Map<Entity, Long> held = new HashMap<>();
        /**
         * Every launched shot, pruned of removed entities on each launch, so close can discard the
         * rest.
         */
        private final List<Entity> shots = new ArrayList<>();

        /** 第一阶段的试探：一道追踪玩家的小斩击。 */
        void minorCut(ServerPlayer player) {
            Mob boss = actor.body();
            BlackFoxMinorCutEntity cut = ModFoxEntities.MINOR_CUT.get().m_20615_(boss.m_9236_());
            cut.m_5602_(boss);
            Vec3 from = boss.m_146892_();
            cut.m_146884_(from);
            // Sent toward the player's eyes at 0.34 blocks per tick, aimed from the positions at
            // spawn.
            cut.m_20256_(player.m_146892_().m_82546_(from).m_82541_().m_82490_(0.34));
            // Stamped with the current fight state, so a later parry is credited against this
            // skill.
            BlackFoxAttackOrigin.stamp(cut, fight);
            actions.markSlash();
            boss.m_9236_().m_7967_(cut);
        }

        /** 封印核心射向 aim 的脉冲飞剑，印记为封印阵的出招序号与核心位。 */
        public Entity sealPulse(Vec3 from, Vec3 aim, long sequence, int slot) {
            Entity shot = launch(from, aim.m_82546_(from), BlackFoxDamageTuning.SEAL, 0);
            // Stamped as SEAL_ARRAY with the given sequence and core slot, not with the fight's
            // current skill.
            if (shot != null) BlackFoxAttackOrigin.stamp(shot, BlackFoxFight.Skill.SEAL_ARRAY, sequence, slot);
            return shot;
        }

        /** 裂隙中刺出的飞剑：悬停片刻后沿 direction 飞出。 */
        public void crossCut(Vec3 from, Vec3 direction) {
            Entity shot = launch(from, direction, BlackFoxDamageTuning.RIFT, HOLD);
            if (shot != null) BlackFoxAttackOrigin.stamp(shot, fight);
        }

        /** 飞剑仍被悬停。 */
        public boolean held(Entity shot) {
            Long until = held.get(shot);
            if (until == null) return false;
            // Once the hover time has passed, the entry is dropped on this call.
            if (shot.m_9236_().m_46467_() < until) return true;
            held.remove(shot);
            return false;
        }

        private Entity launch(Vec3 from, Vec3 direction, float damage, int hold) {
            // A near-zero direction has nothing to aim along, so no shot is made.
            if (direction.m_82556_() < 1.0E-6) return null;
            Entity shot = BlackFoxPhantomCompat.spawn(actor.body(), from, direction, true, 1.6F);
            // spawn can return null, and damage and tracking apply only to a real shot.
            if (shot == null) return null;
            BlackFoxPhantomCompat.damage(shot, damage);
            // A hold of 0 fires at once and is not tracked in held.
            if (hold > 0) held.put(shot, shot.m_9236_().m_46467_() + hold);
            shots.removeIf(Entity::m_213877_);
            shots.add(shot);
            return shot;
        }

        void close() {
            shots.forEach(Entity::m_146870_);
            shots.clear();
            held.clear();
        }
    }

    /** 污染核心：被击碎时离场。 */
    public static final class Corruption {
        public void breakCore(BlackFoxCoreEntity core) {
            // The core is discarded first, and the momentum effect then plays at the core.
            core.m_146870_();
            BlackFoxEffects.breakMomentum(core);
        }
    }
}
