/*
 * Tracks which player, through a contract carrier, should be credited with a kill. A credit is
 * captured as a Stamp that holds the carrier's binding id, its bound maid and a per-player
 * generation number. Projectiles get a stamp at launch through stampLaunch or the join handler,
 * and record keeps the latest valid stamp for each damaged target. settle compares that stored
 * stamp with the one resolved from the killing blow and returns the credit at most once per
 * target. invalidate raises a player's generation so that all of that player's earlier stamps fail
 * valid, and the logout and server-stop handlers purge the shared maps.
 */
package com.dalnovan.forge.system.mastery;

import com.dalnovan.forge.api.ContractCombatCreditResolver;
import com.dalnovan.forge.compat.SlashBladeCompat;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.fox.challenge.BlackFoxAttackTrace;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class ContractCombatCredits {
    /**
     * A credit frozen together with the carrier state at capture time; valid re-reads the binding,
     * the maid and the generation, and rejects the stamp if any of them has changed since.
     */
    private record Stamp(ContractCombatCreditResolver.Credit credit, String binding, String maid, long generation) {}
    /**
     * The shooter is the UUID of the projectile's owner at launch. It is null for non-projectiles
     * and ownerless shots, and resolve then skips its shooter checks.
     */
    private record Launch(Stamp stamp, UUID shooter) {}
    /**
     * All maps keyed by entities use weak keys, so an entry goes away once the entity itself is no
     * longer referenced elsewhere.
     */
    private static final Map<Entity, Launch> LAUNCHES = new WeakHashMap<>();
    private static final Map<LivingEntity, Stamp> HITS = new WeakHashMap<>();
    /**
     * A missing entry counts as 0. Example: a stamp taken at 0 is followed by invalidate, which
     * sets 1, so the stamp's 0 no longer matches and valid rejects it.
     */
    private static final Map<UUID, Long> GENERATIONS = new HashMap<>();
    /**
     * Targets already credited by settle. Both record and settle refuse these targets, so each
     * target yields at most one credit.
     */
    private static final Set<LivingEntity> SETTLED =
            Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Returns null when the resolver rejects the credit; otherwise it captures the carrier's
     * current binding and maid and the owner's current generation.
     */
    private static Stamp stamp(ContractCombatCreditResolver.Credit credit) {
        if (!ContractCombatCreditResolver.valid(credit)) return null;
        return new Stamp(credit,
                ContractCarrierData.ensureBindingId(credit.carrier()),
                ContractCarrierData.getBoundMaidUUID(credit.carrier()),
                GENERATIONS.getOrDefault(credit.player().m_20148_(), 0L));
    }

    /**
     * Accepts null, so callers can pass resolve's result straight in. The maid is compared with
     * Objects.equals because a carrier may have no bound maid.
     */
    private static boolean valid(Stamp stamp) {
        if (stamp == null || !ContractCombatCreditResolver.valid(stamp.credit())) return false;
        var player = stamp.credit().player();
        return stamp.generation() == GENERATIONS.getOrDefault(player.m_20148_(), 0L)
                && stamp.binding().equals(ContractCarrierData.getBindingId(stamp.credit().carrier()))
                && Objects.equals(stamp.maid(), ContractCarrierData.getBoundMaidUUID(stamp.credit().carrier()));
    }

    public static void stampLaunch(Entity entity, ContractCombatCreditResolver.Credit credit) {
        // The entity and the credited player must share the same level object, and that level's
        // f_46443_ flag must be false.
        if (entity == null || credit == null || credit.player() == null
                || entity.m_9236_().f_46443_ || entity.m_9236_() != credit.player().m_9236_()) return;
        Stamp stamp = stamp(credit);
        // The owner is fixed here so that resolve can later drop a hit if the projectile has
        // changed hands.
        Entity shooter = entity instanceof Projectile projectile ? projectile.m_19749_() : null;
        if (stamp != null) LAUNCHES.put(entity, new Launch(stamp, shooter == null ? null : shooter.m_20148_()));
    }

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof Projectile shot)) return;
        // The credit is resolved from the projectile's owner entity; a null credit means nothing
        // is stamped.
        ContractCombatCreditResolver.Credit credit = ContractCombatCreditResolver.actor(shot.m_19749_());
        // Only SlashBlade projectiles shot from a SlashBlade carrier inherit the owner's credit.
        if (credit != null && BuiltInRegistries.f_256780_.m_7981_(shot.m_6095_())
                .m_135827_().equals("slashblade")
                && SlashBladeCompat.isSlashBlade(credit.carrier())) stampLaunch(shot, credit);
    }

    /**
     * The origin is the projectile scoped by BlackFoxAttackTrace when there is one, and otherwise
     * the source's m_7640_ entity. A launched origin yields its stored stamp only if the shooter
     * checks pass and the stamp is still valid. A projectile without a launch entry falls back to
     * direct resolution, but only when no projectile is scoped.
     */
    private static Stamp resolve(DamageSource source) {
        Entity scoped = BlackFoxAttackTrace.projectile();
        Entity origin = scoped == null ? source.m_7640_() : scoped;
        Launch launch = LAUNCHES.get(origin);
        if (launch != null) {
            // A scoped projectile must come with an m_7639_ entity; without one, no credit is
            // given.
            if (scoped != null && source.m_7639_() == null) return null;
            if (source.m_7639_() != null && launch.shooter() != null
                    && !source.m_7639_().m_20148_().equals(launch.shooter())) return null;
            Entity current = origin instanceof Projectile projectile ? projectile.m_19749_() : null;
            // Example: a projectile launched by A and later owned by B has a current owner UUID
            // that differs from A, so the hit is dropped.
            if (current != null && launch.shooter() != null
                    && !current.m_20148_().equals(launch.shooter())) return null;
            return valid(launch.stamp()) ? launch.stamp() : null;
        }
        // A scoped projectile that was never stamped gets no credit instead of falling back to
        // direct resolution.
        if (scoped != null) return null;
        return stamp(ContractCombatCreditResolver.direct(source));
    }

    /**
     * On the direct path this is the only validity check of the new stamp. On the launch path the
     * stamp was already checked inside resolve.
     */
    public static ContractCombatCreditResolver.Credit resolveHit(DamageSource source) {
        Stamp stamp = resolve(source);
        return valid(stamp) ? stamp.credit() : null;
    }

    /**
     * Only the latest hit counts. A hit that cannot be credited, or any hit on a settled target,
     * removes the earlier stamp, so credit depends on the last recorded hit.
     */
    public static void record(LivingEntity target, DamageSource source) {
        Stamp stamp = resolve(source);
        if (valid(stamp) && !SETTLED.contains(target)) HITS.put(target, stamp);
        else HITS.remove(target);
    }

    /**
     * Consumes the recorded hit. Both it and the killing blow must be valid, must come from the
     * same player UUID and must share a binding id. Example: a hit by A through binding X followed
     * by a kill by A through binding Y returns null.
     */
    public static ContractCombatCreditResolver.Credit settle(LivingEntity target, DamageSource source) {
        if (SETTLED.contains(target)) return null;
        Stamp hit = HITS.remove(target), killer = resolve(source);
        if (!valid(hit) || !valid(killer)
                || !hit.credit().player().m_20148_().equals(killer.credit().player().m_20148_())
                || !hit.binding().equals(killer.binding())) return null;
        SETTLED.add(target);
        return killer.credit();
    }

    /**
     * merge starts an absent owner at 1, so stamps made at the default of 0 become stale.
     */
    public static void invalidate(UUID owner) { GENERATIONS.merge(owner, 1L, Long::sum); }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID owner = event.getEntity().m_20148_();
        // Drops every launch and hit credited to the departing player and resets that player's
        // generation to the default.
        LAUNCHES.values().removeIf(v -> v.stamp().credit().player().m_20148_().equals(owner));
        HITS.values().removeIf(v -> v.credit().player().m_20148_().equals(owner));
        GENERATIONS.remove(owner);
        BlackFoxAttackTrace.forget(owner);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // Unlike logout, this also clears SETTLED.
        LAUNCHES.clear();
        HITS.clear();
        GENERATIONS.clear();
        SETTLED.clear();
    }

    private ContractCombatCredits() {}
}
