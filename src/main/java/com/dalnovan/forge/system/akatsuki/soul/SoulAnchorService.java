/*
 * Manages soul anchor entities, with at most one per owner-target pair. An anchor is created when
 * a damage observation passes SoulAnchorTriggerPolicy and the owner passes the unlock, authority
 * and target checks, and each follow call keeps it next to its target. Four static maps share
 * state: live anchors, a per-pair creation cooldown, the last strike tick per anchor, and a hover
 * deadline per player. An owner's precise click or projectile hit strikes through
 * SoulBurstService, except on eclipse anchors, where sword hits go to SoulEclipseChallenge. Tick
 * handlers prune and damp falls, logout discards the leaver's anchors, and server stop clears
 * every map and helper service.
 */
package com.dalnovan.forge.system.akatsuki.soul;

import com.dalnovan.common.SoulDamageConfig;
import com.dalnovan.forge.compat.DomainTargetCompatibility;
import com.dalnovan.forge.entity.SoulAnchorEntity;
import com.dalnovan.forge.init.ModSoulEntities;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainGrowth;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainService;
import com.dalnovan.forge.system.akatsuki.provenance.DamageObservationService;
import com.dalnovan.forge.system.akatsuki.provenance.DamageObservedEvent;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class SoulAnchorService {
    /**
     * Pairs the anchoring player's UUID with the target's UUID and is the key for ANCHORS and
     * NEXT.
     */
    private record Key(UUID owner, UUID target) {}
    private static final Map<Key, SoulAnchorEntity> ANCHORS = new HashMap<>();
    /**
     * Game time before which a new anchor for the same pair is refused: the creation time plus
     * ANCHOR_INTERVAL.
     */
    private static final Map<Key, Long> NEXT = new HashMap<>();
    /**
     * Game tick of the last accepted strike, keyed by the anchor entity's own UUID rather than by
     * Key.
     */
    private static final Map<UUID, Long> LAST_HIT = new HashMap<>();
    /**
     * Game time until which the player's downward speed is damped after an accepted click.
     */
    private static final Map<UUID, Long> HOVER = new HashMap<>();

    /**
     * LOWEST priority lets every other listener see the event first, and the anchor goes to the
     * proof's player rather than to e.observation.player().
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void observed(DamageObservedEvent e) {
        boolean issued = DamageObservationService.issued(e.observation, e.target);
        if (SoulDamageConfig.DIAGNOSTICS.get() || Boolean.getBoolean("contractblade.soul.validation") || Boolean.getBoolean("contractblade.soulVisual.validation")) LogUtils.getLogger().info("SOUL_ANCHOR_OBSERVATION owner={} target={} classification={} recoverable={} issued={} effectiveHP={} actualHP={} lossHP={}", e.observation.player(), e.observation.target(), e.observation.classification(), e.observation.recoverable(), issued, e.observation.effective(), e.observation.actual(), e.observation.loss());
        if (!SoulAnchorTriggerPolicy.eligible(issued, e.observation.proof() != null && e.observation.proof().valid() && e.observation.proof().currentCarrier(), e.observation.raw(), e.observation.classification().name())) return;
        create(e.observation.proof().player(), e.target);
    }
    /**
     * Diagnostics are on when the config flag or either JVM system property read by
     * Boolean.getBoolean is true.
     */
    private static boolean diagnostics() { return SoulDamageConfig.DIAGNOSTICS.get() || Boolean.getBoolean("contractblade.soul.validation") || Boolean.getBoolean("contractblade.soulVisual.validation"); }
    /**
     * Logs the reason and returns null, so every rejected path in create yields null.
     */
    private static SoulAnchorEntity rejected(ServerPlayer p, LivingEntity t, String r) {
        if (diagnostics()) LogUtils.getLogger().info("SOUL_ANCHOR_REJECTED owner={} target={} targetType={} reason={}", p.m_20148_(), t.m_20148_(), BuiltInRegistries.f_256780_.m_7981_(t.m_6095_()), r);
        return null;
    }
    /**
     * Returns the pair's existing anchor, null on any rejection, or a newly spawned anchor. Reuse
     * is checked before the cooldown, so repeated triggers keep returning the live anchor without
     * touching NEXT.
     */
    public static SoulAnchorEntity create(ServerPlayer p, LivingEntity t) {
        var session = AkatsukiDomainService.session(p);
        if (!SoulAnchorBinding.unlocked(p)) return rejected(p,t,"ability_locked_or_spirit_not_resident");
        if (!SoulDamageEngine.authorized(p, t, session)) return rejected(p,t,"domain_or_target_not_authorized");
        var state = DomainTargetCompatibility.inspect(t);
        if (state.protectedPhase() || DomainTargetCompatibility.initializing(t)) return rejected(p,t,"protected_phase_or_initializing");
        // Sweeps first, so an invalid anchor cannot be reused or counted against the limits. Each
        // invalid anchor gets m_146870_, and an entry is dropped once m_213877_ reports true.
        ANCHORS.values().removeIf(c -> { if (!SoulAnchorBinding.valid(c)) c.m_146870_(); return c.m_213877_(); });
        var key = new Key(p.m_20148_(), t.m_20148_());
        var existing = ANCHORS.get(key);
        if (existing != null) {
            if (diagnostics()) LogUtils.getLogger().info("SOUL_ANCHOR_REUSED owner={} target={} core={}", p.m_20148_(), t.m_20148_(), existing.m_19879_());
            return existing;
        }
        long now = SoulDamageEngine.now(p);
        // The Long.MIN_VALUE default means a pair that never had an anchor has no cooldown.
        if (now < NEXT.getOrDefault(key, Long.MIN_VALUE)) return rejected(p, t, "creation_cooldown");
        // A hard cap of 256 anchors, shared across all owners.
        if (ANCHORS.size() >= 256) return rejected(p, t, "global_anchor_limit");
        // Counts this owner's keys after the sweep, so removed anchors do not count.
        if (ANCHORS.keySet().stream().filter(k -> k.owner.equals(p.m_20148_())).count() >= SoulDamageConfig.OWNER_ANCHORS.get()) return rejected(p, t, "owner_anchor_limit");
        var location = SoulAnchorPlacement.find(t);
        if (location == null) return rejected(p, t, "no_collision_free_position");
        var core = ModSoulEntities.ANCHOR.get().m_20615_(p.m_284548_());
        if (core == null) return rejected(p, t, "entity_creation_failed");
        core.owner(p.m_20148_()); core.target = t.m_20148_(); core.binding = session.binding; core.targetPhase = state.phase();
        // The growth bonus is truncated by the cast: with now 1000, a lifetime of 200 and a bonus
        // of 40.7, expires is 1240.
        core.expires = now + SoulDamageConfig.ANCHOR_LIFETIME.get() + (long) AkatsukiDomainGrowth.parameter(p, "anchor_lifetime_bonus");
        core.targetId(t.m_19879_());
        // An anchor starts in eclipse mode when the owner already holds debt against the target,
        // and its challenge is prepared at once.
        core.eclipse(SoulDamageDebtService.hasDebt(p, t));
        if (core.eclipse()) SoulEclipseChallenge.prepare(p, core, now);
        core.m_7678_(location.f_82479_, location.f_82480_, location.f_82481_, 0, 0);
        // If the level refuses the entity, nothing is recorded and no cooldown starts, so the next
        // trigger can retry.
        if (!p.m_284548_().m_7967_(core)) return rejected(p, t, "world_rejected_entity");
        ANCHORS.put(key, core); NEXT.put(key, now + SoulDamageConfig.ANCHOR_INTERVAL.get());
        if (diagnostics()) LogUtils.getLogger().info("SOUL_ANCHOR_CREATED owner={} target={} core={} dimension={} x={} y={} z={} lifetimeTicks={}", p.m_20148_(), t.m_20148_(), core.m_19879_(), p.m_9236_().m_46472_().m_135782_(), core.m_20185_(), core.m_20186_(), core.m_20189_(), core.expires - now);
        return core;
    }
    public static boolean valid(SoulAnchorEntity core) { return SoulAnchorBinding.valid(core); }
    public static void fixtureOwner(ServerPlayer p) { SoulAnchorBinding.fixtureOwner(p); }

    /**
     * An anchor with negative chainProgress skips the validity and target checks: it is kept until
     * the owner's clock reaches chainDeadline, and is removed at once if the owner is missing.
     */
    public static void follow(SoulAnchorEntity core) {
        if (core.chainProgress() < 0) { var owner = SoulAnchorBinding.owner(core); if (owner == null || SoulDamageEngine.now(owner) >= core.chainDeadline) core.m_146870_(); return; }
        if (!valid(core)) {
            if (diagnostics()) LogUtils.getLogger().info("SOUL_ANCHOR_REMOVED core={} owner={} target={} reason=expired_or_authority_target_debt_invalid", core.m_19879_(), core.owner, core.target);
            core.m_146870_();
            return;
        }
        // The target is looked up by its stored numeric id in the anchor's own level; anything
        // that is not a LivingEntity there ends the anchor through the final else.
        var target = core.m_9236_().m_6815_(core.targetId());
        if (target instanceof LivingEntity living) {
            var owner = SoulAnchorBinding.owner(core);
            if (owner != null) {
                boolean debt = SoulDamageDebtService.hasDebt(owner, living);
                // Eclipse is only ever switched on here, never off, so debt gained after creation
                // converts the anchor.
                if (debt && !core.eclipse()) core.eclipse(true);
                if (core.eclipse()) {
                    SoulEclipseChallenge.prepare(owner, core, SoulDamageEngine.now(owner));
                    // An expired challenge returns before repositioning, so the anchor stays where
                    // it was for this call.
                    if (SoulEclipseChallenge.expired(owner, core, SoulDamageEngine.now(owner))) return;
                }
            }
            var point = SoulAnchorPlacement.find(living);
            if (point == null) {
                if (diagnostics()) LogUtils.getLogger().info("SOUL_ANCHOR_REMOVED core={} reason=no_collision_free_follow_position", core.m_19879_());
                core.m_146870_();
            } else {
                core.m_146884_(point);
                // On every fifth value of f_19797_, particles go only to the owner, and only when
                // m_20280_ to the anchor is within 64 * 64.
                if (core.f_19797_ % 5 == 0) {
                    var player = SoulAnchorBinding.owner(core);
                    if (player != null && player.m_20280_(core) <= 64 * 64) player.m_284548_().m_8624_(player, ParticleTypes.f_123810_, true, core.m_20185_(), core.m_20186_() + 0.85, core.m_20189_(), 2, 0.18, 0.27, 0.18, 0.008);
                }
            }
        } else core.m_146870_();
    }

    /**
     * HIGHEST priority with receiveCanceled runs even on already-cancelled attacks. Every attack
     * on an anchor is cancelled, and eclipse anchors ignore clicks entirely.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void attack(AttackEntityEvent e) {
        if (!(e.getTarget() instanceof SoulAnchorEntity core)) return;
        e.setCanceled(true);
        if (e.getEntity() instanceof ServerPlayer p) {
            if (core.eclipse()) return;
            if (!precise(p, core)) {
                if (diagnostics()) LogUtils.getLogger().info("SOUL_ANCHOR_CLICK_REJECTED owner={} core={} reason=ownership_validity_airborne_aim_reach_or_occlusion", p.m_20148_(), core.m_19879_());
                return;
            }
            if (activate(p, core)) {
                p.m_36334_();
                p.m_21011_(InteractionHand.MAIN_HAND, true);
                // The parameter is truncated to whole ticks; zero or less records no hover.
                long hover = (long) AkatsukiDomainGrowth.parameter(p, "aerial_hover_ticks");
                if (hover > 0L) HOVER.put(p.m_20148_(), SoulDamageEngine.now(p) + hover);
                if (diagnostics()) LogUtils.getLogger().info("SOUL_DIRECT_CLICK_ACCEPTED owner={} core={} feetY={}", p.m_20148_(), core.m_19879_(), p.m_20186_());
            } else if (diagnostics()) LogUtils.getLogger().info("SOUL_ANCHOR_CLICK_REJECTED owner={} core={} reason=burst_cooldown_running_or_no_debt", p.m_20148_(), core.m_19879_());
        }
    }

    /**
     * Requires the owner and a valid anchor. A normal anchor strikes through activate, and an
     * eclipse anchor passes the sword's UUID to the challenge.
     */
    static boolean projectileHit(ServerPlayer p, SoulAnchorEntity core, UUID sword) { if (!p.m_20148_().equals(core.owner) || !valid(core)) return false; return !core.eclipse() ? activate(p, core) : SoulEclipseChallenge.swordHit(p, core, sword); }
    /**
     * Works only while the contractblade.soul.validation property is set.
     */
    public static boolean fixtureEclipseHit(ServerPlayer p, SoulAnchorEntity core, UUID sword) { return Boolean.getBoolean("contractblade.soul.validation") && projectileHit(p, core, sword); }

    private static boolean activate(ServerPlayer p, SoulAnchorEntity core) {
        long now = SoulDamageEngine.now(p);
        // at most one strike per anchor per tick
        if (LAST_HIT.getOrDefault(core.m_20148_(), Long.MIN_VALUE) == now) return false;
        // LAST_HIT is written only on success, so a failed strike may be retried in the same tick,
        // and eclipse anchors never strike here.
        if (!core.eclipse() && SoulBurstService.strike(p, core)) { LAST_HIT.put(core.m_20148_(), now); core.shake(); return true; }
        return false;
    }

    /**
     * A snapshot of anchors not flagged by m_213877_ whose level is the same instance as the
     * argument.
     */
    static List<SoulAnchorEntity> inLevel(ServerLevel level) {
        return ANCHORS.values().stream().filter(c -> !c.m_213877_() && c.m_9236_() == level).toList();
    }

    /**
     * Before any ray test: the player must own a valid anchor, m_20096_ must be false, the eye
     * must be no more than 0.8 below the anchor's y, and m_36403_(0.5F) must be at least 0.2.
     */
    private static boolean precise(ServerPlayer p, SoulAnchorEntity core) {
        if (!p.m_20148_().equals(core.owner) || !valid(core) || p.m_20096_() || p.m_20188_() < core.m_20186_() - 0.8 || p.m_36403_(0.5F) < 0.2F) return false;
        // A reach attribute of 3.0 gives 3.3, a value of 10 is capped at 8, and a negative value
        // gives 0.3.
        double reach = Math.min(8.0, Math.max(0.0, p.m_21133_(ForgeMod.ENTITY_REACH.get())) + 0.3);
        var eye = p.m_146892_(); var end = eye.m_82549_(p.m_20154_().m_82490_(reach));
        // The anchor's box is grown by precision_tolerance and intersected with the eye-to-end
        // segment; a miss rejects the click.
        var hit = core.m_20191_().m_82400_(AkatsukiDomainGrowth.parameter(p, "precision_tolerance")).m_82371_(eye, end);
        if (hit.isEmpty()) return false;
        // Squared distances are compared, and the 0.00001 margin keeps a block or entity exactly
        // at the hit point from counting as in front.
        double distance = eye.m_82557_(hit.get());
        var block = p.m_9236_().m_45547_(new ClipContext(eye, hit.get(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        if (block.m_6662_() != HitResult.Type.MISS && eye.m_82557_(block.m_82450_()) + 0.00001 < distance) return false;
        // any pickable entity between the eye and the anchor blocks the click
        for (Entity other : p.m_9236_().m_6249_(p, p.m_20191_().m_82369_(end.m_82546_(eye)).m_82400_(1.0), e -> e != core && e.m_6087_() && !(e instanceof SoulAnchorEntity))) {
            var occlusion = other.m_20191_().m_82371_(eye, hit.get());
            if (occlusion.isPresent() && eye.m_82557_(occlusion.get()) + 0.00001 < distance) return false;
        }
        return true;
    }
    /**
     * While the hover lasts, the player is airborne and the ability is unlocked, a falling
     * velocity's y is scaled to 15% (-0.6 becomes -0.09). The entry is dropped when any of those
     * conditions fails.
     */
    @SubscribeEvent public static void playerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)) return;
        var until = HOVER.get(p.m_20148_());
        if (until != null) {
            if (SoulDamageEngine.now(p) < until && !p.m_20096_() && SoulAnchorBinding.unlocked(p)) {
                if (p.m_20184_().f_82480_ < 0.0) { p.m_20256_(p.m_20184_().m_82542_(1.0, 0.15, 1.0)); p.f_19864_ = true; }
            } else HOVER.remove(p.m_20148_());
        }
    }
    /**
     * Runs every 20 server ticks, reading time from the level returned by m_129783_.
     */
    @SubscribeEvent public static void prune(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || e.getServer().m_129921_() % 20 != 0) return;
        long now = e.getServer().m_129783_().m_46467_();
        ANCHORS.values().removeIf(c -> { if (!valid(c)) c.m_146870_(); return c.m_213877_(); });
        HOVER.values().removeIf(t -> t <= now);
        // Cooldowns are kept 200 ticks past their deadline, and last-hit ticks for 60 ticks.
        NEXT.values().removeIf(t -> t < now - 200L);
        LAST_HIT.values().removeIf(t -> t < now - 60L);
    }
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        UUID id = e.getEntity().m_20148_();
        // Only anchors are touched here; the leaver's NEXT entries and their anchors' LAST_HIT
        // entries wait for prune.
        ANCHORS.values().removeIf(c -> { if (id.equals(c.owner)) c.m_146870_(); return c.m_213877_(); });
        HOVER.remove(id);
    }
    /**
     * The static maps outlive a server instance, so they are all emptied on stop.
     */
    @SubscribeEvent public static void stop(ServerStoppedEvent e) { ANCHORS.clear(); NEXT.clear(); LAST_HIT.clear(); HOVER.clear(); SoulAnchorBinding.clear(); SoulBurstService.clear(); SoulEclipseChallenge.clear(); }
    private SoulAnchorService() {}
}
