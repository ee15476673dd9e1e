/*
 * Runs a per-player combat domain on the server, driven entirely by Forge events. Melee and damage
 * events register contact with hostile or training targets, which refreshes a session held in a
 * weak map keyed by player. The player tick then spends resonance and fires timed pulses, each
 * gated by its own cooldown through session.due. Every effect is also reported to the client
 * through AkatsukiDomainNetwork as a numeric cue kind. A rescue path heals a player who drops to a
 * health threshold and opens a window in which attacks are cancelled. Enemy deaths can queue a
 * chain burst that the next even tick consumes, and logout, dimension change, death and server
 * stop clear the state.
 */
package com.dalnovan.forge.system.akatsuki;

import com.dalnovan.common.AkatsukiDomainConfig;
import com.dalnovan.common.SoulDamageConfig;
import com.dalnovan.forge.api.ability.ContractAbilityFeatureSet;
import com.dalnovan.forge.compat.AkatsukiCombatCompat;
import com.dalnovan.forge.network.AkatsukiDomainNetwork;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.mastery.ContractCombatCredits;
import com.dalnovan.forge.system.resonance.SpiritAbilityResonanceCosts;
import com.mojang.logging.LogUtils;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class AkatsukiDomainService {
    // Pending chain burst around the position of a killed enemy, valid until the given game time.
    private record Chain(Vec3 center, long expires) { }
    /**
     * Sessions are created lazily by refresh; remove() drops them explicitly, and the weak keys
     * also let a discarded player object be collected.
     */
    private static final Map<ServerPlayer, AkatsukiDomainSession> SESSIONS = new WeakHashMap<>();
    /**
     * Holds at most one pending chain per player; a new kill overwrites it, and the tick removes
     * it whether or not it fires.
     */
    private static final Map<ServerPlayer, Chain> CHAINS = new WeakHashMap<>();
    /**
     * True while chain pulses are applied, so kills those pulses cause do not queue another chain
     * in death().
     */
    private static boolean chaining;

    /**
     * A target qualifies only if it is alive, not a player or tamable, not allied in either
     * direction, and in the same level. It must also be an Enemy or a Mob whose current target is
     * this player, so a neutral mob counts only while it is aggroed on this player.
     */
    public static boolean hostile(ServerPlayer player, LivingEntity target) {
        return target != player && target.isAlive()
                && !(target instanceof Player)
                && !(target instanceof TamableAnimal)
                && !player.isAlliedTo(target)
                && !target.isAlliedTo(player)
                && (target instanceof Enemy || target instanceof Mob mob && mob.getTarget() == player)
                && player.level() == target.level();
    }

    /**
     * Unlike hostile(), this never checks aggression; it matches the entity type's registry id
     * against the configured extra types, and only when the training option is on.
     */
    private static boolean trainingTarget(ServerPlayer player, LivingEntity target) {
        if (!SoulDamageConfig.TRAINING_TARGETS.get() || target == player
                || target instanceof Player || target instanceof TamableAnimal
                || player.isAlliedTo(target) || target.isAlliedTo(player)) return false;
        var id = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType());
        return AkatsukiTrainingTargetRules.matches(id.toString(), SoulDamageConfig.EXTRA_TRAINING_TYPES.get());
    }

    /**
     * Because && binds tighter than ||, hostile targets always pass. A training target passes only
     * if it is the session's stored target and was touched within CONTACT_GAP ticks; for example,
     * with a gap of 60, a contact at 100 and now at 170 gives 70 > 60, so it no longer passes.
     */
    public static boolean combatTarget(
            ServerPlayer player,
            LivingEntity target,
            AkatsukiDomainSession session
    ) {
        return hostile(player, target) || session != null
                && target.getUUID().equals(session.target)
                && now(player) - session.lastContact
                        <= AkatsukiDomainConfig.CONTACT_GAP.get()
                && trainingTarget(player, target);
    }

    /**
     * All timestamps use overworld game time, so they share one clock whichever dimension the
     * player is in.
     */
    private static long now(ServerPlayer player) {
        return player.getServer().overworld().getGameTime();
    }

    /**
     * Contact is ignored while the domain's own damage is being applied, so pulses cannot feed
     * themselves. The target must be hostile or a training target, within RADIUS (compared
     * squared) and in line of sight. The kind 2 cue is sent only when session.contact reports a
     * new victim or a new tick.
     */
    private static void contact(ServerPlayer player, LivingEntity target) {
        if (AkatsukiDomainDamage.applying() || !hostile(player, target)
                && !trainingTarget(player, target)
                || player.distanceToSqr(target)
                        > AkatsukiDomainConfig.RADIUS.get()
                                * AkatsukiDomainConfig.RADIUS.get()
                || !player.hasLineOfSight(target)) return;
        ContractAbilityFeatureSet features = AkatsukiDomainGrowth.capabilities(player);
        if (!AkatsukiDomainGrowth.has(features, "garden")) return;
        AkatsukiDomainSession state = refresh(player, features);
        if (state.attacking() && state.contact(now(player), target.getUUID())) {
            cue(player, state, features, 2, target);
        }
    }

    /**
     * Gets or creates the session, then calls rebind, which stops the old domain when the held
     * item's binding id differs from the stored one. The lifecycle is then updated with
     * eligibility (garden, a bound item, not a spectator), alive state, health fraction, time and
     * the rampage thresholds.
     */
    private static AkatsukiDomainSession refresh(
            ServerPlayer player,
            ContractAbilityFeatureSet features
    ) {
        var state = SESSIONS.computeIfAbsent(player, ignored -> new AkatsukiDomainSession());
        state.rebind(ContractCarrierData.getBindingId(player.getMainHandItem()), () -> stop(player, state));
        boolean changed = state.lifecycle.update(
                AkatsukiDomainGrowth.has(features, "garden")
                        && !state.binding.isBlank()
                        && !player.isSpectator(),
                player.isAlive(),
                player.getHealth() / Math.max(1.0f, player.getMaxHealth()),
                now(player),
                AkatsukiDomainConfig.RAMPAGE_ENTER.get(),
                AkatsukiDomainConfig.RAMPAGE_EXIT.get());
        if (changed) {
            // On a change to inactive, per-fight state is reset and cue 1 is sent. Otherwise cue
            // 14 is sent for the rescue-reignite phase and cue 0 for any other phase.
            if (!state.active()) state.suspend();
            cue(player, state, features,
                    !state.active() ? 1 : state.lifecycle.phase()
                            == AkatsukiDomainState.Phase.RESCUE_REIGNITE ? 14 : 0,
                    null);
        }
        return state;
    }

    /**
     * Reads SESSIONS without refreshing, so it never creates a session. It cues only while
     * attacking with the same bound item that owns the session.
     */
    public static void resonanceCue(ServerPlayer player, LivingEntity target) {
        var state = SESSIONS.get(player);
        if (state == null || !state.attacking()
                || !state.binding.equals(ContractCarrierData.getBindingId(player.getMainHandItem()))) return;
        cue(player, state, AkatsukiDomainGrowth.capabilities(player), 2, target);
    }

    /**
     * Unlike resonanceCue, this refreshes and so creates a session if none exists.
     */
    public static AkatsukiDomainSession session(ServerPlayer player) {
        return refresh(player, AkatsukiDomainGrowth.capabilities(player));
    }

    /**
     * Only swings at half charge or more count. Reach is measured from the eyes to the target box
     * inflated by 0.3, compared squared against ENTITY_REACH.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void melee(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(event.getTarget() instanceof LivingEntity target)
                || player.getAttackStrengthScale(0.5f) < 0.5f) return;
        double reach = player.getAttributeValue(ForgeMod.ENTITY_REACH.get());
        if (target.getBoundingBox().inflate(0.3).distanceToSqr(player.getEyePosition()) <= reach * reach)
            contact(player, target);
    }

    /**
     * Execution damage is recognised by its damage-type id. It extends executionPulseUntil by 20
     * ticks and sends cue 12 at most once per 10 ticks when complete is unlocked. It returns
     * early, so execution damage never counts as contact.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void hit(LivingDamageEvent event) {
        if (event.getAmount() > 0
                && event.getSource().typeHolder().unwrapKey().map(k ->
                        k.location().toString().equals("blade_tetra:akatsuki_execution")).orElse(false)
                && event.getSource().getEntity() instanceof ServerPlayer player) {
            var state = SESSIONS.get(player);
            if (state != null && state.active()) {
                state.executionPulseUntil = now(player) + 20;
                if (Boolean.getBoolean("contractblade.akatsukiVisual.validation"))
                    LogUtils.getLogger()
                            .info("AKATSUKI_NATIVE_EXECUTION_OBSERVED");
                var features = AkatsukiDomainGrowth.capabilities(player);
                if (AkatsukiDomainGrowth.has(features, "complete")
                        && state.due("execution_visual", now(player), 10))
                    cue(player, state, features, 12, event.getEntity());
            }
            return;
        }
        // Domain and secondary damage are excluded so only direct hits register. Contact also
        // requires the credited carrier to be the exact stack object now in the main hand
        // (reference comparison).
        if (event.getAmount() <= 0
                || AkatsukiDomainDamage.domain(event.getSource())
                || AkatsukiCombatCompat.secondary(event.getSource())) return;
        var credit = ContractCombatCredits.resolveHit(event.getSource());
        if (credit != null && credit.carrier() == credit.player().getMainHandItem())
            contact(credit.player(), event.getEntity());
    }

    /**
     * The steps run in a fixed order: refresh, rescue check, snapshot, the contact-gap and funding
     * gates, then the abilities on even ticks only.
     */
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        var features = AkatsukiDomainGrowth.capabilities(player);
        var state = SESSIONS.get(player);
        // Players with no session and no garden are skipped, so the tick never creates sessions
        // for them.
        if (state == null && !AkatsukiDomainGrowth.has(features, "garden")) return;
        state = refresh(player, features);
        long now = now(player);
        if (!state.active()) {
            CHAINS.remove(player);
            return;
        }
        // This catches low health reached outside rescueDamage. It is skipped once the player is
        // more than 64 blocks below the minimum build height, or when the last damage was not
        // rescuable.
        if (state.attacking()
                && player.getHealth() <= player.getMaxHealth()
                        * AkatsukiDomainConfig.RESCUE_THRESHOLD.get()
                && player.getY() >= player.level().getMinBuildHeight() - 64
                && (player.getLastDamageSource() == null
                        || rescuable(player.getLastDamageSource())))
            rescue(player, state, features);
        // Sends a state snapshot (cue 0) every 5 ticks while active, even out of combat.
        if (state.due("snapshot", now, 5)) cue(player, state, features, 0, null);
        // Everything below needs a contact within CONTACT_GAP; otherwise any pending chain is
        // dropped.
        if (!state.attacking()
                || now - state.lastContact > AkatsukiDomainConfig.CONTACT_GAP.get()) {
            CHAINS.remove(player);
            return;
        }
        if (state.attacking()) {
            // Resonance is paid every 20 ticks, at the rampage rate while in rampage. An unpaid
            // charge blocks every later effect until the next payment attempt.
            if (now >= state.resonanceDue) {
                state.resonanceDue = now + 20;
                state.resonanceFunded = SpiritAbilityResonanceCosts.pay(player, player.getMainHandItem(),
                        state.lifecycle.rampage() ? SpiritAbilityResonanceCosts.Action.RED_DOMAIN_RAMPAGE
                                : SpiritAbilityResonanceCosts.Action.RED_DOMAIN_NORMAL);
            }
            if (!state.resonanceFunded) { CHAINS.remove(player); return; }
        }
        // The rest runs only on even ticks, so a cooldown that comes due on an odd tick fires one
        // tick late; for example, due at 105, it fires at 106.
        if ((now & 1) != 0) return;
        // The stored UUID is resolved each time. The target becomes null if the entity is gone or
        // fails validTarget, such as when it is out of range or sight.
        var targetEntity = state.target == null ? null : player.serverLevel().getEntity(state.target);
        LivingEntity target = targetEntity instanceof LivingEntity living
                && validTarget(player, living) ? living : null;
        if (target != null
                && state.due("edge", now, SoulDamageConfig.CUT_GAP.get()))
            AkatsukiDomainDamage.pulse(player, target, state,
                    AkatsukiDomainGrowth.has(features, "adaptation"));
        // The ring's radius is capped at 5 blocks even when RADIUS is larger.
        if (AkatsukiDomainGrowth.has(features, "ring")
                && state.due("ring", now, interval(state,
                        AkatsukiDomainConfig.RING_INTERVAL.get()))) {
            cue(player, state, features, 4, null);
            for (var enemy : nearby(player,
                    Math.min(5.0, AkatsukiDomainConfig.RADIUS.get())))
                AkatsukiDomainDamage.pulse(player, enemy, state,
                        AkatsukiDomainGrowth.has(features, "adaptation"));
        }
        // Every 20 ticks, if there is no valid target, the nearest nearby enemy is adopted and
        // stored in the session.
        if (AkatsukiDomainGrowth.has(features, "tracking")
                && state.due("tracking", now, 20)) {
            if (target == null) {
                var enemies = nearby(player, AkatsukiDomainConfig.RADIUS.get());
                if (!enemies.isEmpty()) { target = enemies.get(0); state.target = target.getUUID(); }
            }
            if (target != null) cue(player, state, features, 5, target);
        }
        if (AkatsukiDomainGrowth.has(features, "counter")
                && state.due("counter", now, AkatsukiDomainConfig.COUNTER_INTERVAL.get()))
            counter(player, state, features);
        // Removing the chain consumes it even when the feature is missing or the 10-tick window
        // has passed.
        Chain chain = CHAINS.remove(player);
        if (AkatsukiDomainGrowth.has(features, "chain") && chain != null && now <= chain.expires()) {
            chaining = true;
            try {
                // Hits up to 3 enemies within 4 blocks (16 squared) of the kill point. They are
                // taken from nearby(), so they are ordered by distance to the player and already
                // capped at MAX_TARGETS.
                for (var next : nearby(player, AkatsukiDomainConfig.RADIUS.get()).stream()
                        .filter(t -> t.position().distanceToSqr(chain.center()) <= 16.0D)
                        .limit(3).toList()) {
                    cue(player, state, features, 8, next);
                    AkatsukiDomainDamage.pulse(player, next, state,
                            AkatsukiDomainGrowth.has(features, "adaptation"));
                }
            } finally { chaining = false; }
        }
        // Rain pulses every enemy within the full radius; its cue is aimed at the target, or at
        // the player when there is none.
        if (AkatsukiDomainGrowth.has(features, "rain")
                && state.due("rain", now, interval(state,
                        AkatsukiDomainConfig.RAIN_INTERVAL.get()))) {
            cue(player, state, features, 10, target);
            for (var enemy : nearby(player, AkatsukiDomainConfig.RADIUS.get()))
                AkatsukiDomainDamage.pulse(player, enemy, state,
                        AkatsukiDomainGrowth.has(features, "adaptation"));
        }
        // Complete fires every 40 ticks in rampage and every 80 otherwise, and only on a valid
        // target.
        if (AkatsukiDomainGrowth.has(features, "complete") && target != null
                && state.due("complete", now,
                        state.lifecycle.rampage() ? 40L : 80L)) {
            cue(player, state, features, 11, target);
            if (target != null) AkatsukiDomainDamage.pulse(player, target, state,
                    AkatsukiDomainGrowth.has(features, "adaptation"));
        }
    }

    /**
     * In rampage the interval is halved, with a floor of 10. For example, 30 becomes 15, and 16
     * becomes max(10, 8) = 10.
     */
    private static int interval(AkatsukiDomainSession state, int normal) {
        return state.lifecycle.rampage() ? Math.max(10, normal / 2) : normal;
    }

    /**
     * Uses the player's current session, so training targets pass only while they are the recent
     * contact.
     */
    private static boolean validTarget(ServerPlayer player, LivingEntity target) {
        double radius = AkatsukiDomainConfig.RADIUS.get();
        return combatTarget(player, target, SESSIONS.get(player))
                && player.distanceToSqr(target) <= radius * radius
                && player.hasLineOfSight(target);
    }

    /**
     * The bounding-box query is narrowed to a true sphere, sorted nearest first and cut to
     * MAX_TARGETS. The hostile() conjunct keeps training targets out of every area effect, so they
     * are hit only through the target pulse.
     */
    private static List<LivingEntity> nearby(ServerPlayer player, double radius) {
        return player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(radius),
                t -> hostile(player, t) && validTarget(player, t)
                        && player.distanceToSqr(t) <= radius * radius).stream()
                .sorted(Comparator.comparingDouble(player::distanceToSqr))
                .limit(AkatsukiDomainConfig.MAX_TARGETS.get()).toList();
    }

    /**
     * Candidate shots are arrows, spectral arrows or small fireballs within 4 blocks, owned by a
     * hostile living entity and visible to the player. A shot must also be heading toward the
     * player's eyes, meaning its velocity has a positive dot product with the offset to the eyes.
     */
    private static void counter(
            ServerPlayer player,
            AkatsukiDomainSession state,
            ContractAbilityFeatureSet features
    ) {
        var shots = player.level().getEntitiesOfClass(Projectile.class, player.getBoundingBox().inflate(4.0),
                p -> (p.getType() == EntityType.ARROW || p.getType() == EntityType.SPECTRAL_ARROW
                        || p.getType() == EntityType.SMALL_FIREBALL)
                        && p.getOwner() instanceof LivingEntity owner
                        && hostile(player, owner)
                        && p.getDeltaMovement().dot(player.getEyePosition().subtract(p.position())) > 0.0
                        && player.hasLineOfSight(p));
        if (shots.isEmpty()) return;
        // Only the first matching projectile is removed per call. Its owner is cued, but it is
        // pulsed only when within the domain radius and in sight.
        var shot = shots.get(0);
        var owner = (LivingEntity) shot.getOwner();
        shot.discard();
        cue(player, state, features, 7, owner);
        if (validTarget(player, owner)) {
            AkatsukiDomainDamage.pulse(player, owner, state,
                    AkatsukiDomainGrowth.has(features, "adaptation"));
        }
    }

    /**
     * Triggers on a lethal hit, or on one that leaves health at or below the threshold fraction.
     * For example, with max 20 and threshold 0.25, health 8 taking 3 leaves 5 ≤ 5, so it triggers.
     * The damage is cancelled only if the rescue actually ran.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void rescueDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0
                || !rescuable(event.getSource())) return;
        var features = AkatsukiDomainGrowth.capabilities(player);
        if (!AkatsukiDomainGrowth.has(features, "cloak")) return;
        var state = refresh(player, features);
        if ((event.getAmount() >= player.getHealth() || player.getHealth() - event.getAmount()
                        <= player.getMaxHealth()
                                * AkatsukiDomainConfig.RESCUE_THRESHOLD.get())
                && rescue(player, state, features)) event.setCanceled(true);
    }

    /**
     * Runs at HIGHEST priority, so rescuable attacks are cancelled for the whole protection window
     * before other handlers see them; creative and spectator players are exempt.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void protection(LivingAttackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && rescuable(event.getSource())) {
            var state = SESSIONS.get(player);
            if (state != null && now(player) < state.protectionUntil
                    && !player.isCreative() && !player.isSpectator())
                event.setCanceled(true);
        }
    }

    /**
     * Damage that bypasses invulnerability, void falls and generic kills are never rescued or
     * blocked.
     */
    static boolean rescuable(DamageSource source) {
        return !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                && !source.is(DamageTypes.FELL_OUT_OF_WORLD)
                && !source.is(DamageTypes.GENERIC_KILL);
    }

    /**
     * The rescue needs the config switch, cloak, an attacking session, a living survival player
     * and authorization for the held item. The cooldown is claimed last through
     * AkatsukiRescueSavedData, so a refused precondition does not use it up.
     */
    private static boolean rescue(
            ServerPlayer player,
            AkatsukiDomainSession state,
            ContractAbilityFeatureSet features
    ) {
        if (!AkatsukiDomainConfig.RESCUE.get()
                || !AkatsukiDomainGrowth.has(features, "cloak") || !state.attacking()
                || !player.isAlive() || player.isCreative()
                || player.isSpectator() || !AkatsukiDomainAuthorization.allows(player, player.getMainHandItem())) return false;
        long time = now(player);
        if (!AkatsukiRescueSavedData.get(player.getServer())
                .claim(player.getUUID(), time, AkatsukiDomainConfig.RESCUE_COOLDOWN.get()))
            return false;
        int collapse = AkatsukiDomainConfig.COLLAPSE_TICKS.get();
        int reignite = AkatsukiDomainConfig.REIGNITE_TICKS.get();
        state.lifecycle.rescue(time, collapse, reignite);
        // Protection lasts at least as long as the collapse and reignite phases plus 2 ticks.
        state.protectionUntil = time + Math.max(collapse + reignite + 2,
                AkatsukiDomainConfig.PROTECTION_TICKS.get());
        // Health is set to a fraction of max and clamped to [0.01, max]; for example, max 20 with
        // RESCUE_HEALTH 0.5 gives 10.
        player.setHealth((float) Math.min(player.getMaxHealth(),
                Math.max(0.01, player.getMaxHealth()
                        * AkatsukiDomainConfig.RESCUE_HEALTH.get())));
        CHAINS.remove(player);
        // Cue 13 announces the rescue, and cue 0 then sends the new phase.
        cue(player, state, features, 13, null);
        cue(player, state, features, 0, null);
        return true;
    }

    private static void cue(
            ServerPlayer player,
            AkatsukiDomainSession state,
            ContractAbilityFeatureSet features,
            int kind, LivingEntity target
    ) {
        // Effects are placed at the target's box centre, or at the player when there is no target.
        // The entity id is -1 when there is no target.
        AkatsukiDomainNetwork.send(player, kind,
                target == null ? player.position() : target.getBoundingBox().getCenter(),
                AkatsukiDomainConfig.RADIUS.get().floatValue(), features,
                15, state.lifecycle.phase(),
                target == null ? -1 : target.getId());
    }

    /**
     * Runs on a binding change and on removal. The shutdown cue (kind 1, zero radius, empty
     * features) is sent only if the domain was active, and then the session is reset.
     */
    private static void stop(ServerPlayer player, AkatsukiDomainSession state) {
        CHAINS.remove(player);
        if (state.active()) AkatsukiDomainNetwork.send(player, 1, player.position(),
                0.0F, ContractAbilityFeatureSet.EMPTY, 0, AkatsukiDomainState.Phase.INACTIVE, -1);
        state.suspend();
    }

    /**
     * Logging out drops the session so a returning player starts fresh.
     */
    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) remove(player);
    }

    /**
     * A dimension change ends the domain, because targets and positions from the old level no
     * longer apply.
     */
    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) remove(player);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent event) {
        // A player's death ends their own domain. Any other death clears the per-entity damage
        // bookkeeping first.
        if (event.getEntity() instanceof ServerPlayer player) { remove(player); return; }
        AkatsukiDomainDamage.forget(event.getEntity());
        // Deaths caused while a chain is being applied are ignored, so chains never cascade.
        if (chaining || !(event.getSource().getEntity() instanceof ServerPlayer attacker)) return;
        var state = SESSIONS.get(attacker);
        // The kill must be by an attacking player with chain unlocked, on an Enemy within RADIUS
        // that is not allied. It must come from domain damage, or from a direct, credited hit. The
        // due check comes last, so the chain cooldown is spent only when every other condition
        // holds.
        if (state == null
                || !state.attacking()
                || !AkatsukiDomainGrowth.has(AkatsukiDomainGrowth.capabilities(attacker), "chain")
                || attacker.distanceToSqr(event.getEntity())
                        > AkatsukiDomainConfig.RADIUS.get()
                                * AkatsukiDomainConfig.RADIUS.get()
                || !(event.getEntity() instanceof Enemy)
                || event.getEntity().isAlliedTo(attacker)
                || !AkatsukiDomainDamage.domain(event.getSource())
                        && (AkatsukiCombatCompat.secondary(event.getSource())
                                || ContractCombatCredits.resolveHit(event.getSource()) == null)
                || !state.due("chain", now(attacker), AkatsukiDomainConfig.CHAIN_INTERVAL.get())) {
            return;
        }
        // The chain is valid for 10 ticks and fires on the next funded even tick.
        CHAINS.put(attacker, new Chain(
                event.getEntity().position(),
                now(attacker) + 10L));
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        // Damage bookkeeping is pruned every 40 server ticks against overworld time.
        if (event.phase == TickEvent.Phase.END && event.getServer().getTickCount() % 40 == 0) {
            long now = event.getServer().overworld().getGameTime();
            AkatsukiDomainDamage.prune(now);
        }
    }

    @SubscribeEvent
    public static void leave(EntityLeaveLevelEvent event) {
        // Only server-side removals clear damage state.
        if (!event.getLevel().isClientSide()
                && event.getEntity() instanceof LivingEntity living)
            AkatsukiDomainDamage.forget(living);
    }

    /**
     * Authorization and the pending chain are cleared even when no session exists.
     */
    private static void remove(ServerPlayer player) {
        AkatsukiDomainAuthorization.clear(player);
        CHAINS.remove(player);
        var state = SESSIONS.remove(player);
        if (state != null) stop(player, state);
    }

    /**
     * The static maps outlive a server within the same JVM, so they are emptied when it stops.
     */
    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        SESSIONS.clear();
        CHAINS.clear();
        AkatsukiDomainAuthorization.clear();
        AkatsukiDomainDamage.clear();
    }

    private AkatsukiDomainService() { }
}
