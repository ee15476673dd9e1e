/*
 * Runs staged soul bursts against a soul anchor's target. strike checks that the target is free
 * and ready, checks and pays the resonance cost, reserves a burst plan and stores a Burst under
 * the target's UUID in the static ACTIVE map. On each END server tick, tick advances every burst
 * by at most one stage: it deals a base stage and, while a recovery reservation holds, a recovery
 * stage whose outcome is settled against that reservation. A burst ends when all stages are done,
 * 32 ticks after it started, when its core binding fails, when the target is gone or when a stage
 * throws. Ending closes any reservation, calls m_146870_ on the core and then
 * SoulDamageEngine.finishBurst.
 */
package com.dalnovan.forge.system.akatsuki.soul;

import com.dalnovan.common.SoulDamageConfig;
import com.dalnovan.forge.compat.CompatDiagnostics;
import com.dalnovan.forge.compat.DomainTargetCompatibility;
import com.dalnovan.forge.entity.SoulAnchorEntity;
import com.dalnovan.forge.network.SoulBurstNetwork;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainService;
import com.dalnovan.forge.system.akatsuki.DomainDamageAdaptation;
import com.dalnovan.forge.system.resonance.SpiritAbilityResonanceCosts;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class SoulBurstService {
    /**
     * Holds one target's burst. allocations holds the per-stage recovery amounts and
     * baseAllocations the per-stage base amounts, and SoulStageAllocation.split builds both with
     * the same stage count.
     */
    private static final class Burst {
        final ServerPlayer player;
        final SoulAnchorEntity core;
        SoulDamageDebtService.Reservation reservation;
        final double[] allocations;
        final double[] baseAllocations;
        final int stages;
        final int duration;
        final boolean eclipse;
        final long start;
        long next;
        /**
         * No real tick equals Long.MIN_VALUE, so the first stage is never blocked by the same-tick
         * guard.
         */
        long last = Long.MIN_VALUE;
        int stage;
        Burst(ServerPlayer player, SoulAnchorEntity core, SoulDamageEngine.BurstPlan plan, long now) {
            // eclipse is true only when the plan carried a recovery reservation, and it keeps that
            // value after the reservation is closed and nulled.
            this.player = player; this.core = core; reservation = plan.recovery(); eclipse = reservation != null;
            start = now; next = now; stages = SoulDamageConfig.BURST_STAGES.get(); duration = SoulDamageConfig.BURST_DURATION.get();
            // With no reservation, zero is split, so every recovery stage carries nothing.
            allocations = SoulStageAllocation.split(reservation == null ? 0.0D : reservation.total(), stages);
            baseAllocations = SoulStageAllocation.split(plan.base(), stages);
        }
    }

    /**
     * Keyed by target UUID, so a target can have only one burst, and strike caps the map at 128
     * entries; strike and tick both use it without locking.
     */
    private static final Map<UUID, Burst> ACTIVE = new HashMap<>();

    static boolean strike(ServerPlayer player, SoulAnchorEntity core) {
        long now = SoulDamageEngine.now(player);
        // A target that already has a burst is rejected before any cost check or reservation.
        if (ACTIVE.get(core.target) != null) return false;
        if (ACTIVE.size() >= 128 || !SoulDamageEngine.burstReady(core.target, now)) return false;
        Entity entity = player.m_284548_().m_8791_(core.target);
        if (!(entity instanceof LivingEntity target)) return false;
        int basisPoints = SpiritAbilityResonanceCosts.Action.RED_CORE_BURST.basisPoints;
        // Eclipse cores add the costs of two more actions to the points charged.
        if (core.eclipse()) basisPoints += SpiritAbilityResonanceCosts.Action.RED_LIMIT_BREAK.basisPoints
                + SpiritAbilityResonanceCosts.Action.RED_STELLAR_FINISH.basisPoints;
        // Affordability is checked before reserveActiveBurst, but payment is taken only once a
        // plan exists.
        if (!SpiritAbilityResonanceCosts.affordable(player, player.m_21205_(), basisPoints)) return false;
        SoulDamageEngine.BurstPlan plan = SoulDamageEngine.reserveActiveBurst(
                player, target, AkatsukiDomainService.session(player));
        if (plan == null) return false;
        // If payment fails after the plan was reserved, its recovery reservation is closed so its
        // amount is not left held.
        if (!SpiritAbilityResonanceCosts.payPoints(player, player.m_21205_(), basisPoints)) {
            if (plan.recovery() != null) plan.recovery().close();
            return false;
        }
        // The 32-tick core window matches the 32-tick limit tick enforces from the burst's start.
        core.burstUntil = now + 32L; core.expires = Math.max(core.expires, now + 32L);
        ACTIVE.put(core.target, new Burst(player, core, plan, now));
        if (SoulDamageConfig.DIAGNOSTICS.get()) LogUtils.getLogger().info(
                "SOUL_BURST_STARTED owner={} target={} core={} criticalBonusHP={} verifiedRecoveryHP={}",
                player.m_20148_(), target.m_20148_(), core.m_19879_(), plan.base(),
                plan.recovery() == null ? 0.0D : plan.recovery().total());
        return true;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        long now = event.getServer().m_129783_().m_46467_();
        ArrayList<UUID> done = new ArrayList<>();
        for (Map.Entry<UUID, Burst> entry : ACTIVE.entrySet()) {
            Burst burst = entry.getValue();
            ServerPlayer player = burst.player;
            // The target is looked up fresh on each tick through the player, and the burst ends if
            // the lookup gives no LivingEntity.
            Entity entity = player.m_284548_().m_8791_(entry.getKey());
            if (now > burst.start + 32L || !SoulAnchorBinding.valid(burst.core) || !(entity instanceof LivingEntity target)) {
                done.add(entry.getKey()); continue;
            }
            // A reservation that stops being valid is closed and the recovery allocations from the
            // current stage onward are zeroed, so later stages deal only base damage.
            if (burst.reservation != null && !burst.reservation.valid(player, target)) {
                burst.reservation.close(); burst.reservation = null;
                Arrays.fill(burst.allocations, burst.stage, burst.allocations.length, 0.0D);
            }
            // next spaces the stages apart, and last blocks a second stage within one tick.
            if (now < burst.next || burst.last == now) continue;
            // Targets still initializing get up to 20 ticks before the first stage lands.
            if (DomainTargetCompatibility.initializing(target) && now < burst.start + 20L) {
                burst.next = now + 1L; continue;
            }
            // The fallback channel is the stage index capped at the last Channel constant: with
            // three channels, stage 0 gives the first and stage 4 the third. From stage 2 on,
            // SoulDamageEngine.best may pick another channel.
            DomainDamageAdaptation.Channel fallback = DomainDamageAdaptation.Channel.values()[
                    Math.min(burst.stage, DomainDamageAdaptation.Channel.values().length - 1)];
            DomainDamageAdaptation.Channel channel = burst.stage >= 2
                    ? SoulDamageEngine.best(target, fallback) : fallback;
            // The stage counter is advanced before any damage call, so a stage that throws is not
            // retried.
            int stage = burst.stage++; burst.last = now; double amount = burst.allocations[stage];
            SoulDamageFeedback result = null;
            try {
                SoulDamageFeedback base = SoulDamageEngine.baseBurstStage(player, target,
                        AkatsukiDomainService.session(player), burst.baseAllocations[stage], channel);
                try {
                    // The recovery stage runs only for a positive allocation and only when both
                    // target checks pass.
                    if (amount > 0.0D && target.m_6084_() && !target.m_213877_())
                        result = SoulDamageEngine.burstStage(player, target,
                                AkatsukiDomainService.session(player), amount, channel);
                } finally {
                    // Settling inside finally covers a throwing burstStage too. With no result,
                    // settle gets zero loss, attempted false and sequence -1.
                    if (burst.reservation != null) burst.reservation.settle(amount,
                            result == null ? 0.0D : result.loss(), result != null && result.attempted(),
                            result == null ? -1L : result.sequence());
                }
                // The client is told the stage succeeded if either the base or the recovery part
                // succeeded.
                SoulBurstNetwork.send(player, burst.core, target, stage, burst.stages,
                        base != null && base.success() || result != null && result.success(), burst.eclipse);
            } catch (RuntimeException failure) {
                // A throwing stage is logged once under this key and ends the burst.
                CompatDiagnostics.warnOnce("soul-burst-stage", failure); done.add(entry.getKey());
            }
            // Stages are spaced duration / (stages - 1) ticks apart, at least 1: duration 20 with
            // 5 stages gives 5. With one stage the first test fails, so the division is never
            // reached.
            if (burst.stage < burst.stages && target.m_6084_() && !target.m_213877_())
                burst.next = now + Math.max(1, burst.duration / (burst.stages - 1));
            else done.add(entry.getKey());
        }
        // Removal waits until the loop has finished, because removing from ACTIVE while iterating
        // its entrySet would throw ConcurrentModificationException.
        for (UUID id : done) {
            Burst burst = ACTIVE.remove(id);
            if (burst != null) { if (burst.reservation != null) burst.reservation.close(); burst.core.m_146870_(); }
            SoulDamageEngine.finishBurst(id, now);
        }
    }

    /**
     * Closes every reservation and empties the map without calling finishBurst or m_146870_ on the
     * cores.
     */
    public static void clear() {
        ACTIVE.values().forEach(burst -> {
            if (burst.reservation != null) burst.reservation.close();
        });
        ACTIVE.clear();
    }

    private SoulBurstService() { }
}
