/*
 * Runs a server-side sword core that stays above a centre point, either fixed or trailing its
 * owner, and attacks hostile mobs near that centre for a limited time. Each update it checks that
 * the owner still holds a bound blade, moves the centre, and then drives two attack styles. In
 * barrage mode it fires projectile volleys on an interval. In combo mode it assigns one sword
 * actor per target. Growth features add marks, chain volleys after marked kills and retaliation
 * against whatever hurts the owner. Every shot and hunter pass pays an upkeep cost through the
 * owner's carrier, and all spawned actors are discarded when the core is removed or the mode
 * changes.
 */
package com.dalnovan.forge.entity;

import com.dalnovan.forge.api.ContractCombatCreditResolver;
import com.dalnovan.forge.api.ability.ContractAbilityFeatureSet;
import com.dalnovan.forge.compat.BlackFoxCoreNativeBarrage;
import com.dalnovan.forge.compat.BlackFoxPhantomCompat;
import com.dalnovan.forge.compat.BlackFoxSwordArtCompat;
import com.dalnovan.forge.compat.WhiteFoxSpecialEffectCompat;
import com.dalnovan.forge.compat.fox.BlackFoxBossCompat;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.fox.BlackFoxSwordCoreGrowth;
import com.dalnovan.forge.system.fox.BlackFoxSwordCoreTargeting;
import com.dalnovan.forge.system.fox.BlackFoxSwordCoreTimeline;
import com.dalnovan.forge.system.resonance.ResonanceAttackCosts;
import com.dalnovan.forge.system.resonance.SpiritAbilityResonanceCosts;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public final class BlackFoxSwordCoreEntity extends Entity {
    /**
     * Holds -1 while the core is in barrage mode, or the value of f_19797_ at which combo mode
     * began; syncing it lets both sides derive attackMode and followAge from one number.
     */
    private static final EntityDataAccessor<Integer> COMBO_AT =
            SynchedEntityData.m_135353_(BlackFoxSwordCoreEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> OWNER_FOLLOW =
            SynchedEntityData.m_135353_(BlackFoxSwordCoreEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DOMAIN_SYNC =
            SynchedEntityData.m_135353_(BlackFoxSwordCoreEntity.class, EntityDataSerializers.f_135035_);

    private UUID owner;
    private UUID bladeOrigin;
    private String binding;
    private ItemStack sourceBlade = ItemStack.f_41583_;
    private Vec3 centre = Vec3.f_82478_;
    private float power;
    private BlackFoxSwordCoreGrowth.Profile growth = new BlackFoxSwordCoreGrowth.Profile(ContractAbilityFeatureSet.EMPTY);
    private final List<Entity> shots = new ArrayList<>();
    private final Map<UUID, BlackFoxSwordActorEntity> hunters = new LinkedHashMap<>();
    private final Map<UUID, Integer> marks = new HashMap<>();
    private final Deque<Vec3> chains = new ArrayDeque<>();
    /**
     * Only domainUntil starts at -1; the other deadlines start at 0, so chains and retaliation are
     * ready from the first update.
     */
    private int chainReady, retaliateReady, retaliationUntil, domainUntil = -1;
    /**
     * Starting far in the past means the first barrage is not held back by the interval once
     * deployment ends.
     */
    private int lastBarrage = -100;
    private UUID attacker;
    private BlackFoxSwordActorEntity emitter, meleeEmitter;

    public BlackFoxSwordCoreEntity(EntityType<BlackFoxSwordCoreEntity> type, Level level) {
        super(type, level);
        f_19794_ = true;
        m_20242_(true);
    }

    /**
     * The defaults put a new core in barrage mode, anchored, with no synchronized domain.
     */
    @Override protected void m_8097_() {
        f_19804_.m_135372_(COMBO_AT, -1);
        f_19804_.m_135372_(OWNER_FOLLOW, false);
        f_19804_.m_135372_(DOMAIN_SYNC, false);
    }
    public BlackFoxSwordCoreGrowth.AttackMode attackMode() { return f_19804_.m_135370_(COMBO_AT) >= 0 ? BlackFoxSwordCoreGrowth.AttackMode.COMBO_B : BlackFoxSwordCoreGrowth.AttackMode.BARRAGE; }
    public BlackFoxSwordCoreGrowth.PositionMode positionMode() { return f_19804_.m_135370_(OWNER_FOLLOW) ? BlackFoxSwordCoreGrowth.PositionMode.OWNER_FOLLOW : BlackFoxSwordCoreGrowth.PositionMode.ANCHORED; }
    public boolean following() { return attackMode() == BlackFoxSwordCoreGrowth.AttackMode.COMBO_B; }
    /**
     * Counts updates since combo mode began, for example started at 100 and now 130 gives 30;
     * outside combo mode it returns -1.
     */
    public int followAge() { return following() ? f_19797_ - f_19804_.m_135370_(COMBO_AT) : -1; }
    public boolean synchronizedDomain() { return f_19804_.m_135370_(DOMAIN_SYNC); }
    public Vec3 centre() { return centre; }
    public int pendingChains() { return chains.size(); }
    public BlackFoxSwordCoreGrowth.Profile growth() { return growth; }
    public UUID ownerId() { return owner; }
    public ItemStack sourceBlade() { return sourceBlade; }

    /**
     * Copies the held blade and records its origin tag and binding id so credit can later find the
     * same blade in the inventory. The centre is the owner in follow mode. With FOCUS it is a
     * locked hostile within 24 blocks. Otherwise it is 5 blocks ahead on the horizontal look
     * direction, so a look of (0.6, -0.5, 0.8) gives an offset of (3, 0, 4). The core itself
     * floats 7 blocks above the centre.
     */
    public void initialize(ServerPlayer player, BlackFoxSwordCoreGrowth.Profile profile) {
        owner = player.m_20148_(); sourceBlade = player.m_21205_().m_41777_(); bladeOrigin = sourceBlade.m_41783_().m_128342_("DalnoVanFoxOrigin");
        binding = ContractCarrierData.ensureBindingId(player.m_21205_()); applyGrowth(profile);
        Entity lock = growth.has(BlackFoxSwordCoreGrowth.FOCUS) ? BlackFoxSwordArtCompat.lock(player) : null;
        centre = positionMode() == BlackFoxSwordCoreGrowth.PositionMode.OWNER_FOLLOW ? player.m_20182_()
                : lock instanceof LivingEntity e && hostile(player, e) && player.m_20280_(e) <= 24 * 24 ? e.m_20182_()
                : player.m_20182_().m_82549_(new Vec3(player.m_20154_().f_82479_, 0, player.m_20154_().f_82481_).m_82541_().m_82490_(5));
        m_146884_(centre.m_82520_(0, 7, 0));
        // Power is 0.6 times blade strength clamped to 4..12, so strength 10 gives 6, strength 30
        // gives 12 and strength 2 gives 4.
        power = (float) Math.max(4D, Math.min(12D, WhiteFoxSpecialEffectCompat.strength(sourceBlade) * 0.6D));
    }

    /**
     * Drops any state whose feature the new profile lacks; attacks are cleared only if combo mode
     * was active and COMBO is gone, and COMBO_AT is then reset so the core falls back to barrage
     * mode.
     */
    public void applyGrowth(BlackFoxSwordCoreGrowth.Profile profile) {
        boolean wasFollowing = following(); growth = Objects.requireNonNull(profile);
        if (wasFollowing && !growth.has(BlackFoxSwordCoreGrowth.COMBO)) clearAttacks();
        if (!growth.has(BlackFoxSwordCoreGrowth.MARK)) marks.clear();
        if (!growth.has(BlackFoxSwordCoreGrowth.CHAIN)) chains.clear();
        if (!growth.has(BlackFoxSwordCoreGrowth.RETALIATE)) { attacker = null; retaliationUntil = 0; }
        f_19804_.m_135381_(OWNER_FOLLOW, growth.positionMode() == BlackFoxSwordCoreGrowth.PositionMode.OWNER_FOLLOW);
        if (!growth.has(BlackFoxSwordCoreGrowth.COMBO)) f_19804_.m_135381_(COMBO_AT, -1);
        if (!growth.has(BlackFoxSwordCoreGrowth.SYNC)) { domainUntil = -1; f_19804_.m_135381_(DOMAIN_SYNC, false); }
    }

    /**
     * Returns a credit only for the living owner in the same level, scanning every inventory slot
     * for a stack that passes the progression check, carries the same origin tag and binding id,
     * and forms a valid credit; the first such stack wins.
     */
    public ContractCombatCreditResolver.Credit credit(ServerPlayer player) {
        if (player == null || !player.m_20148_().equals(owner) || !player.m_6084_() || player.m_9236_() != m_9236_()) return null;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (BlackFoxSwordArtCompat.progressionEntitled(stack, player) && stack.m_41783_().m_128342_("DalnoVanFoxOrigin").equals(bladeOrigin)
                    && binding.equals(ContractCarrierData.getBindingId(stack))) {
                ContractCombatCreditResolver.Credit candidate = new ContractCombatCreditResolver.Credit(player, stack);
                if (ContractCombatCreditResolver.valid(candidate)) return candidate;
            }
        }
        return null;
    }

    /**
     * Players, tamables, allies, neutral mobs not angry at the owner and entities from one
     * excluded registry namespace never count; what remains must be an Enemy or a mob currently
     * targeting the owner.
     */
    public static boolean hostile(ServerPlayer player, LivingEntity target) {
        if (target == player || !target.m_6084_() || target instanceof Player || target instanceof TamableAnimal || target.m_7307_(player) || player.m_7307_(target)) return false;
        if (BuiltInRegistries.f_256780_.m_7981_(target.m_6095_()).m_135827_().equals("touhou_little_maid")) return false;
        if (target instanceof NeutralMob n && !n.m_21674_(player)) return false;
        return target instanceof Enemy || target instanceof Mob m && m.m_5448_() == player;
    }

    public boolean eligible(ServerPlayer player, LivingEntity target) { return eligible(player, target, attackMode()); }

    /**
     * Distance is measured from the centre using the radius for the given mode, but line of sight
     * is traced from the core's own position to the target's eyes, and only a clear path with no
     * block hit qualifies.
     */
    public boolean eligible(ServerPlayer player, LivingEntity target, BlackFoxSwordCoreGrowth.AttackMode mode) {
        double radius = growth.radius(mode);
        return hostile(player, target) && target.m_9236_() == m_9236_() && target.m_20182_().m_82557_(centre) <= radius * radius
                && m_9236_().m_45547_(new ClipContext(m_20182_(), target.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Marks store an expiry value, so a mark counts only while that value is still ahead of
     * f_19797_.
     */
    public boolean marked(LivingEntity target) { return marks.getOrDefault(target.m_20148_(), 0) > f_19797_; }

    /**
     * Builds priority from retaliation (target is the recorded attacker inside its window), FOCUS
     * lock, closeness (within 4 blocks, since 16 is a squared distance) or targeting the owner,
     * and the mark state.
     */
    public int priority(ServerPlayer player, LivingEntity target) {
        Entity lock = growth.has(BlackFoxSwordCoreGrowth.FOCUS) ? BlackFoxSwordArtCompat.lock(player) : null;
        return BlackFoxSwordCoreTargeting.priority(growth, f_19797_ < retaliationUntil && target.m_20148_().equals(attacker), lock == target,
                player.m_20280_(target) <= 16D || target instanceof Mob m && m.m_5448_() == player, marked(target));
    }

    /**
     * Sorts by priority highest first, then nearest to the centre, then UUID so ties resolve the
     * same way every time, and keeps at most max_targets, 8 by default.
     */
    public List<LivingEntity> targets(ServerPlayer player, BlackFoxSwordCoreGrowth.AttackMode mode) {
        return m_9236_().m_6443_(LivingEntity.class, new AABB(centre, centre).m_82400_(growth.radius(mode)), e -> eligible(player, e, mode)).stream()
                .sorted(Comparator.comparingInt((LivingEntity e) -> priority(player, e)).reversed().thenComparingDouble(e -> e.m_20182_().m_82557_(centre)).thenComparing(Entity::m_20148_))
                .limit(growth.count("max_targets", 8)).toList();
    }

    public LivingEntity followTarget(ServerPlayer player) { List<LivingEntity> found = targets(player, BlackFoxSwordCoreGrowth.AttackMode.COMBO_B); return found.isEmpty() ? null : found.get(0); }

    /**
     * Toggles COMBO_AT between -1 and the current value of f_19797_ after clearing all attacks.
     * Setting lastBarrage to now makes the next barrage wait a full interval. With SYNC a domain
     * window of sync_duration, 24 by default, opens and during it both attack styles run.
     */
    public void switchAttackMode() {
        if (!growth.has(BlackFoxSwordCoreGrowth.COMBO) || !BlackFoxSwordCoreTimeline.canFollow(f_19797_, following())) return;
        clearAttacks(); f_19804_.m_135381_(COMBO_AT, following() ? -1 : f_19797_);
        domainUntil = growth.has(BlackFoxSwordCoreGrowth.SYNC) ? f_19797_ + growth.count("sync_duration", 24) : -1;
        f_19804_.m_135381_(DOMAIN_SYNC, growth.has(BlackFoxSwordCoreGrowth.SYNC)); lastBarrage = f_19797_;
    }
    public void follow(LivingEntity target) { switchAttackMode(); }

    /**
     * Finished shots are pruned first; once 96 live shots are held, extra ones are discarded
     * instead of tracked.
     */
    public void capture(Entity shot) { shots.removeIf(Entity::m_213877_); if (shots.size() < 96) shots.add(shot); else shot.m_146870_(); }

    /**
     * Marks are refreshed for targets already marked, but new ones are added only while fewer than
     * 64 are held.
     */
    public void onNativeHit(ServerPlayer player, LivingEntity target) {
        if (growth.has(BlackFoxSwordCoreGrowth.MARK) && eligible(player, target, BlackFoxSwordCoreGrowth.AttackMode.BARRAGE)
                && (marks.size() < 64 || marks.containsKey(target.m_20148_())))
            marks.put(target.m_20148_(), f_19797_ + growth.count("mark_duration", 80));
    }

    /**
     * A chain origin is queued only if the mark was still live, no more than two are pending, the
     * cooldown has passed and the death happened inside the barrage radius.
     */
    public void onMarkedDeath(LivingEntity target) {
        Integer end = marks.remove(target.m_20148_()); if (end == null || end <= f_19797_) return;
        if (growth.has(BlackFoxSwordCoreGrowth.CHAIN) && f_19797_ >= chainReady && chains.size() < 2 && target.m_20182_().m_82557_(centre) <= growth.barrageRadius() * growth.barrageRadius()) {
            chains.add(target.m_20182_()); chainReady = f_19797_ + growth.count("chain_cooldown", 40);
        }
    }

    /**
     * Every valid hit refreshes the attacker and retaliation window, but the strike itself obeys
     * retaliate_cooldown. In combo mode it reallocates hunters at once. In barrage mode it
     * backdates lastBarrage by one interval so the next barrage check fires without waiting.
     */
    public void onOwnerHurt(ServerPlayer player, LivingEntity target) {
        if (!growth.has(BlackFoxSwordCoreGrowth.RETALIATE) || !eligible(player, target, attackMode())) return;
        attacker = target.m_20148_(); retaliationUntil = f_19797_ + growth.count("retaliate_window", 60);
        if (f_19797_ >= retaliateReady) {
            retaliateReady = f_19797_ + growth.count("retaliate_cooldown", 24);
            if (following()) allocateHunters(player, targets(player, BlackFoxSwordCoreGrowth.AttackMode.COMBO_B));
            else lastBarrage = Math.min(lastBarrage, f_19797_ - growth.count("barrage_interval", 12));
            feedback(target.m_20182_().m_82520_(0, 1, 0), 8);
        }
    }

    @Override public void m_8119_() {
        super.m_8119_(); if (m_9236_().f_46443_) return;
        if (synchronizedDomain() && f_19797_ >= domainUntil) f_19804_.m_135381_(DOMAIN_SYNC, false);
        shots.removeIf(Entity::m_213877_); marks.entrySet().removeIf(e -> e.getValue() <= f_19797_);
        ServerLevel server = (ServerLevel) m_9236_();
        ServerPlayer player = owner == null ? null : server.m_7654_().m_6846_().m_11259_(owner);
        // The core removes itself when the owner is offline, dead, in another level, no longer
        // holds a crediting blade, or its age reaches DURATION.
        if (player == null || !player.m_6084_() || player.m_9236_() != m_9236_() || credit(player) == null || f_19797_ >= BlackFoxSwordCoreTimeline.DURATION) { m_146870_(); return; }
        if (positionMode() == BlackFoxSwordCoreGrowth.PositionMode.OWNER_FOLLOW) {
            Vec3 desired = player.m_20182_();
            // Within 24 blocks the centre closes 35% of the horizontal gap each update while
            // height snaps to the owner, so centre x 0 and owner x 10 becomes 3.5; farther away it
            // jumps straight to the owner.
            centre = centre.m_82557_(desired) > 24 * 24 ? desired : new Vec3(centre.f_82479_ + (desired.f_82479_ - centre.f_82479_) * 0.35, desired.f_82480_, centre.f_82481_ + (desired.f_82481_ - centre.f_82481_) * 0.35);
            m_146884_(centre.m_82520_(0, 7, 0));
        } else if (player.m_20280_(this) > 64 * 64) { m_146870_(); return; }
        // Before DEPLOY the core only follows and validates; no attacks run.
        if (f_19797_ < BlackFoxSwordCoreTimeline.DEPLOY) return;
        // A synchronized domain keeps hunters active even in barrage mode.
        if (following() || synchronizedDomain()) allocateHunters(player, targets(player, BlackFoxSwordCoreGrowth.AttackMode.COMBO_B));
        else clearHunters();
        // During a synchronized domain the barrage still runs but fires one shot per volley
        // instead of projectile_count.
        if ((!following() || synchronizedDomain()) && f_19797_ - lastBarrage >= growth.count("barrage_interval", 12)) {
            List<LivingEntity> found = targets(player, BlackFoxSwordCoreGrowth.AttackMode.BARRAGE);
            if (!found.isEmpty()) { lastBarrage = f_19797_; barrage(player, found, synchronizedDomain() ? 1 : growth.count("projectile_count", 4)); }
        }
        // Drains every queued chain in the same update, sending chain_count plain shots from the
        // death position round-robin over the current targets.
        while (!chains.isEmpty()) {
            Vec3 origin = chains.removeFirst(); List<LivingEntity> found = targets(player, attackMode());
            if (!found.isEmpty()) { feedback(origin.m_82520_(0, 1, 0), 8); for (int i = 0; i < growth.count("chain_count", 2); i++) fire(player, found.get(i % found.size()), origin.m_82520_(0, 1, 0), 0, false, attackMode()); }
        }
        // Every 10 updates particles are shown over each marked target still in barrage range.
        if (f_19797_ % 10 == 0 && !marks.isEmpty()) for (LivingEntity target : targets(player, BlackFoxSwordCoreGrowth.AttackMode.BARRAGE))
            if (marked(target)) feedback(target.m_146892_().m_82520_(0, 0.4, 0), 1);
    }

    /**
     * Pays the upkeep action with argument 20 from the crediting carrier; fire calls this per shot
     * and allocateHunters once per pass.
     */
    public boolean fundAttack(ServerPlayer player) {
        ContractCombatCreditResolver.Credit credit = credit(player);
        return credit != null && ResonanceAttackCosts.pay(player, credit.carrier(), SpiritAbilityResonanceCosts.Action.BLACK_UPKEEP, 20);
    }

    /**
     * Upkeep is paid only when there are targets, and a failed payment dismisses all hunters. Dead
     * actors or actors without a valid victim are dropped, and any excess over growth.hunters() is
     * trimmed lowest priority first. A full roster admits a new target only if its priority is at
     * least 3 and strictly above the weakest hunter's victim, which is then replaced.
     */
    private void allocateHunters(ServerPlayer player, List<LivingEntity> allowed) {
        if (!allowed.isEmpty() && !fundAttack(player)) { clearHunters(); return; }
        hunters.entrySet().removeIf(e -> { boolean remove = e.getValue().m_213877_() || !e.getValue().validVictim(); if (remove) e.getValue().m_146870_(); return remove; });
        while (hunters.size() > growth.hunters()) removeLowestHunter(player);
        for (LivingEntity target : allowed) {
            if (hunters.containsKey(target.m_20148_())) continue;
            if (hunters.size() >= growth.hunters()) {
                BlackFoxSwordActorEntity lowest = lowestHunter(player);
                if (priority(player, target) < 3 || lowest == null || priority(player, target) <= priority(player, lowest.victim())) continue;
                hunters.remove(lowest.victim().m_20148_()); lowest.m_146870_();
            }
            if (hunters.size() < growth.hunters()) {
                BlackFoxSwordActorEntity actor = BlackFoxBossCompat.spawnSwordActor(this, player, target);
                if (actor != null) hunters.put(target.m_20148_(), actor);
            }
        }
    }

    private BlackFoxSwordActorEntity lowestHunter(ServerPlayer player) { return hunters.values().stream().min(Comparator.comparingInt(h -> priority(player, h.victim()))).orElse(null); }
    private void removeLowestHunter(ServerPlayer player) { BlackFoxSwordActorEntity hunter = lowestHunter(player); if (hunter != null) { hunters.remove(hunter.victim().m_20148_()); hunter.m_146870_(); } }

    /**
     * Shot types cycle through 0..3 from the interval count plus the shot index, falling back to
     * plain shots when the needed feature is missing. At interval 12 and f_19797_ 36, shot 0 has
     * cycle 3, a wave if WAVE is present and two slots remain, and the next shot is index 2 with
     * cycle 5, type 1. Origins step 60 degrees per cycle on a 2.4 block ring. Even shots go to the
     * top target and odd shots spread by cycle.
     */
    private void barrage(ServerPlayer player, List<LivingEntity> candidates, int rate) {
        for (int i = 0; i < rate; i++) {
            int cycle = f_19797_ / growth.count("barrage_interval", 12) + i, type = cycle % 4;
            if (type == 3 && (!growth.has(BlackFoxSwordCoreGrowth.WAVE) || rate - i < 2)) type = 0;
            if (type == 2 && !growth.has(BlackFoxSwordCoreGrowth.VERTICAL)) type = 0;
            if (type == 1 && !growth.has(BlackFoxSwordCoreGrowth.DRIVE)) type = 0;
            LivingEntity target = i % 2 == 0 ? candidates.get(0) : candidates.get(cycle % candidates.size());
            Vec3 origin = m_20182_().m_82520_(Math.cos(cycle * Math.PI / 3) * 2.4, 0, Math.sin(cycle * Math.PI / 3) * 2.4);
            fire(player, target, origin, type, true, BlackFoxSwordCoreGrowth.AttackMode.BARRAGE);
            // a wave shot uses up two slots of the budget
            if (type == 3) i++;
        }
    }

    /**
     * Each shot stops early once 46 shots are tracked, the target no longer qualifies or upkeep
     * fails. One emitter actor per mode is reused and respawned if removed. With power 6 and
     * multiplier 1, a plain core shot deals 2.1, a plain chain shot 1.2 and any other type 3.6.
     */
    private void fire(ServerPlayer player, LivingEntity target, Vec3 origin, int type, boolean core, BlackFoxSwordCoreGrowth.AttackMode mode) {
        if (shots.size() >= 46 || !eligible(player, target, mode) || !fundAttack(player)) return;
        BlackFoxSwordActorEntity actor = mode == BlackFoxSwordCoreGrowth.AttackMode.COMBO_B ? meleeEmitter : emitter;
        if (actor == null || actor.m_213877_()) { actor = BlackFoxBossCompat.spawnSwordActor(this, player, null); if (actor == null) return; actor.setEmitterMode(mode); if (mode == BlackFoxSwordCoreGrowth.AttackMode.COMBO_B) meleeEmitter = actor; else emitter = actor; }
        if (type == 0) {
            Entity shot = BlackFoxPhantomCompat.spawn(actor, origin, target.m_146892_().m_82546_(origin).m_82541_(), false, 1.25F);
            BlackFoxPhantomCompat.damage(shot, power * growth.number("core_damage_multiplier", 1.0D) * (core ? 0.35D : 0.2D));
        } else BlackFoxCoreNativeBarrage.fire(actor, origin, target.m_146892_(), type, power * growth.number("core_damage_multiplier", 1.0D) * 0.6D);
    }

    private void feedback(Vec3 pos, int count) { ((ServerLevel) m_9236_()).m_8767_(new DustParticleOptions(new Vector3f(0.69F, 0.30F, 0.90F), 1.1F), pos.f_82479_, pos.f_82480_, pos.f_82481_, count, 0.18, 0.18, 0.18, 0D); }
    private void clearHunters() { hunters.values().forEach(Entity::m_146870_); hunters.clear(); }
    private void clearAttacks() { shots.forEach(Entity::m_146870_); shots.clear(); clearHunters(); if (emitter != null) { emitter.m_146870_(); emitter = null; } if (meleeEmitter != null) { meleeEmitter.m_146870_(); meleeEmitter = null; } }
    /**
     * Removal also discards every spawned shot, hunter and emitter so none outlive the core.
     */
    @Override public void m_142687_(RemovalReason reason) { clearAttacks(); marks.clear(); chains.clear(); super.m_142687_(reason); }
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
