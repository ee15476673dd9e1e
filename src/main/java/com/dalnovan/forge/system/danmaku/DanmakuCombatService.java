/*
 * Drives contract danmaku for players on the server. Melee hits and attacks queue automatic
 * volleys, empty swings fire an untargeted auto pattern, and cast launches a chosen spell form
 * after a chain of gates. Every entry point first asks DanmakuEligibility for a resonance contract
 * and does nothing without one. The player tick keeps a cached eligibility snapshot, revalidates
 * it when the held item, binding, dimension, life or spectator state changes or when the refresh
 * policy asks, pushes the result to the client, and advances wave and guard sessions with the
 * cached maid id.
 */
package com.dalnovan.forge.system.danmaku;

import com.dalnovan.forge.api.danmaku.DanmakuVisualEvent;
import com.dalnovan.forge.compat.tlm.danmaku.ContractDanmakuProjectile;
import com.dalnovan.forge.compat.tlm.danmaku.DanmakuProjectilePatterns;
import com.dalnovan.forge.compat.tlm.danmaku.DanmakuShotQueue;
import com.dalnovan.forge.network.DanmakuNetwork;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.mastery.ContractMasteryService;
import com.dalnovan.forge.system.resonance.ResonanceContract;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public final class DanmakuCombatService {
    /**
     * Maid id last shown to each player's visuals, or an empty string when none; a change triggers
     * a CANCEL visual event.
     */
    private static final Map<UUID, String> VISUAL_BINDINGS = new HashMap<>();

    // Cached eligibility per player, revalidated when the relevant state changes.
    private record EligibilitySnapshot(ItemStack hand, String binding, ResourceKey<Level> dimension,
                                       boolean alive, boolean spectator, long validatedTick, String maid) {}

    /**
     * Per-player cached eligibility; a missing entry forces a refresh on the next tick.
     */
    private static final Map<UUID, EligibilitySnapshot> ELIGIBILITY = new HashMap<>();

    /**
     * Called on respawn and dimension change, so the next tick revalidates from scratch.
     */
    static void invalidateEligibility(UUID player) { ELIGIBILITY.remove(player); }

    /**
     * Fires once damage is settled; only positive, server-side damage caused by a player counts.
     */
    @SubscribeEvent
    public static void afterMelee(LivingDamageEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player) || event.getAmount() <= 0.0F
                || player.m_9236_().f_46443_) return;
        Entity direct = event.getSource().m_7640_();
        // Only direct hits or SlashBlade-driven damage count as melee.
        if (direct != player && (direct == null || !direct.getClass().getName().toLowerCase(Locale.ROOT).contains("slashblade"))) return;
        LivingEntity victim = event.getEntity();
        ResonanceContract contract = DanmakuEligibility.context(player);
        // safeTarget filters the victim before anything is queued.
        if (contract == null || !ContractDanmakuProjectile.safeTarget(player, victim)) return;
        int mastery = ContractMasteryService.getLevel(player);
        long now = player.m_9236_().m_46467_();
        DanmakuWaveSessions.empowerFinale(player, contract.maid(), victim);
        DanmakuWaveSessions.queueAuto(player, contract.maid(), victim, DanmakuTargeting.panel(player), mastery, now);
    }

    /**
     * Handles a swing at a living target before damage is resolved, so a hit that goes on to deal
     * damage may reach queueAuto from both this handler and afterMelee.
     */
    @SubscribeEvent
    public static void attackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getTarget() instanceof LivingEntity victim)
                || player.m_9236_().f_46443_ || !ContractDanmakuProjectile.safeTarget(player, victim)) return;
        ResonanceContract context = DanmakuEligibility.context(player);
        if (context == null) return;
        long now = player.m_9236_().m_46467_();
        int mastery = ContractMasteryService.getLevel(player);
        DanmakuWaveSessions.queueAuto(player, context.maid(), victim, DanmakuTargeting.panel(player), mastery, now);
    }

    /**
     * Handles a swing at nothing, so no target is passed to the pattern.
     */
    public static void airSwing(ServerPlayer player) {
        if (player == null || !player.m_6084_()) return;
        ResonanceContract context = DanmakuEligibility.context(player);
        if (context == null) return;
        long now = player.m_9236_().m_46467_();
        // Readiness is checked first and marked only after the shot queue has room, so a refused
        // swing does not use up the attack window.
        if (!DanmakuInputGate.attackReady(player.m_20148_(), now)) return;
        int mastery = ContractMasteryService.getLevel(player);
        if (!DanmakuShotQueue.canCast(player, DanmakuGrowth.auto(mastery).count())) return;
        DanmakuInputGate.markAttack(player.m_20148_(), now);
        DanmakuProjectilePatterns.auto(player, null, mastery, DanmakuTargeting.panel(player), false);
    }

    /**
     * Runs the cheap gates first and the resonance charge last, so the cost is taken only once
     * every other check has passed, and the cast time is marked only after the charge.
     */
    public static boolean cast(ServerPlayer player, DanmakuForm form) {
        if (form == null) return false;
        ResonanceContract contract = DanmakuEligibility.context(player);
        if (contract == null) return false;
        int level = ContractMasteryService.getLevel(player);
        if (!form.unlocked(level)) return false;
        long now = player.m_9236_().m_46467_();
        if (!DanmakuInputGate.castReady(player, contract.maid(), form, now)) return false;
        if (form == DanmakuForm.GUARD && DanmakuGuardService.active(player, now)) return false;
        // At most six pending wave sessions per player, and a global guard budget also blocks
        // every form.
        if (DanmakuWaveSessions.pendingCount(player) >= 6L || DanmakuGuardService.overBudget()) return false;
        // Guard spawns no projectiles on this path, so only the other forms need room for their
        // largest per-cast count at this mastery level.
        if (form != DanmakuForm.GUARD && !DanmakuShotQueue.canCast(player, DanmakuGrowth.maxProjectilesPerCast(form, level))) return false;
        if (!DanmakuResonanceCostPolicy.charge(player, player.m_21205_(), contract.binding(), form)) return false;
        DanmakuInputGate.markCast(player, contract.maid(), form, now);
        float basis = DanmakuTargeting.panel(player);
        LivingEntity target = DanmakuTargeting.acquireTarget(player);
        if (form == DanmakuForm.GUARD) {
            DanmakuGuardService.start(player, contract.maid(), level, basis, now);
        } else {
            // The first wave fires now with index 0; among the declared forms, each non-guard form
            // also schedules follow-up waves.
            DanmakuProjectilePatterns.wave(player, form, target, level, basis, 0, false);
            if (form == DanmakuForm.FANTASY || form == DanmakuForm.NEEDLE || form == DanmakuForm.FLOWER)
                DanmakuWaveSessions.scheduleWave(player, contract.maid(), form, target, level, basis, now);
        }
        DanmakuSpellEffects.cast(player, form, target);
        DanmakuNetwork.declare(player, form);
        return true;
    }

    /**
     * Acts once per tick, in the END phase, for server players only.
     */
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        long now = player.m_9236_().m_46467_();
        // Every 40 ticks of this player's age, expired hit-budget and hit-policy entries are
        // pruned; with several players online this runs once per player on those ticks.
        if (player.f_19797_ % 40 == 0) {
            DanmakuHitBudget.cleanup(now);
            DanmakuHitPolicy.cleanup(now);
        }
        UUID id = player.m_20148_();
        ItemStack hand = player.m_21205_();
        String heldBinding = ContractCarrierData.getBindingId(hand);
        EligibilitySnapshot previousSnapshot = ELIGIBILITY.get(id);
        boolean pending = DanmakuWaveSessions.hasPending(player);
        boolean guarding = DanmakuGuardService.hasSession(player);
        // The held stack is compared by identity, so swapping to an equal but different stack
        // still counts as a change.
        boolean changed = previousSnapshot == null || previousSnapshot.hand() != hand
                || !Objects.equals(previousSnapshot.binding(), heldBinding)
                || !previousSnapshot.dimension().equals(player.m_9236_().m_46472_())
                || previousSnapshot.alive() != player.m_6084_()
                || previousSnapshot.spectator() != player.m_5833_();
        boolean refresh = DanmakuTickRefreshPolicy.shouldValidate(
                changed, pending || guarding, player.f_19797_,
                previousSnapshot == null ? Long.MIN_VALUE : previousSnapshot.validatedTick());
        // Without a refresh, the maid id cached at the last validation is reused.
        String maid = previousSnapshot == null ? null : previousSnapshot.maid();
        if (refresh) {
            ResonanceContract context = DanmakuEligibility.context(player);
            maid = context == null ? null : context.maid();
            ELIGIBILITY.put(id, new EligibilitySnapshot(
                    hand, heldBinding, player.m_9236_().m_46472_(), player.m_6084_(),
                    player.m_5833_(), player.f_19797_, maid));
            DanmakuNetwork.sync(player, context == null ? "" : context.binding(), context != null,
                    ContractMasteryService.getLevel(player));
            // The first refresh after login only records the maid. Later, a different maid id,
            // including losing the contract, sends a CANCEL visual event.
            String previous = VISUAL_BINDINGS.put(id, maid == null ? "" : maid);
            if (previous != null && !previous.equals(maid == null ? "" : maid)) {
                DanmakuWorldEvents.send(player, DanmakuVisualEvent.Kind.CANCEL, 0, 0, player, player.m_20182_());
            }
        }
        // Wave sessions tick when any are pending or a refresh just ran; guard sessions tick only
        // while one exists.
        if (pending || refresh) DanmakuWaveSessions.tick(player, maid, now);
        if (guarding) DanmakuGuardService.tick(player, maid, now);
    }

    /**
     * Removes this player's entries from both maps and from the input gate, wave, guard and
     * shot-queue services.
     */
    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        VISUAL_BINDINGS.remove(id);
        ELIGIBILITY.remove(id);
        DanmakuInputGate.forget(id);
        DanmakuWaveSessions.forget(id);
        DanmakuGuardService.forget(id);
        DanmakuShotQueue.remove(id);
    }

    /**
     * Clears every player's state here and in the input gate, wave, guard, hit budget and hit
     * policy services.
     */
    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        VISUAL_BINDINGS.clear();
        ELIGIBILITY.clear();
        DanmakuInputGate.clear();
        DanmakuWaveSessions.clear();
        DanmakuGuardService.clear();
        DanmakuHitBudget.clear();
        DanmakuHitPolicy.clear();
    }

    private DanmakuCombatService() {}
}
