/*
 * Keeps, per server, at most one damage credit for each owner and target pair and turns it into a
 * resonance bonus. The lowest-priority observer drops any existing credit for the pair and stores
 * a new one only when the observation passes its checks. available and claim both go through
 * amount, which rechecks the credit against the live target and its phase and returns zero while
 * the pair has debt. claim removes a credit only when it yields a bonus. prune runs every 40 ticks
 * and whenever the map reaches 2048 entries, and the map for a server is dropped when that server
 * stops.
 */
package com.dalnovan.forge.system.akatsuki.soul;

import com.dalnovan.forge.compat.DomainTargetCompatibility;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainGrowth;
import com.dalnovan.forge.system.akatsuki.provenance.DamageObservation;
import com.dalnovan.forge.system.akatsuki.provenance.DamageObservationService;
import com.dalnovan.forge.system.akatsuki.provenance.DamageObservedEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class SoulCoreCriticalService {
    private record Key(UUID owner, UUID target) { }

    private record Credit(DamageObservation observation, LivingEntity victim) { }

    /**
     * Weak keys let a server's map be collected without an explicit removal, though stop also
     * removes it.
     */
    private static final Map<MinecraftServer, Map<Key, Credit>> CREDITS = new WeakHashMap<>();

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void observed(DamageObservedEvent event) {
        DamageObservation observation = event.observation;
        // An observation that fails these checks leaves any existing credit untouched.
        if (observation == null || observation.server() == null
                || observation.proof() == null || event.target == null
                || !observation.server().m_18695_()
                || !DamageObservationService.issued(observation, event.target)) return;
        Map<Key, Credit> claims = CREDITS.computeIfAbsent(observation.server(), ignored -> new HashMap<>());
        Key key = new Key(observation.player(), observation.target());
        // The old credit is dropped first, so a later rejected hit clears an earlier credit.
        claims.remove(key);
        // Actual damage may exceed raw by at most 0.02: raw 10 accepts 10.02 and rejects 10.03.
        if (!observation.proof().valid() || !observation.returned()
                || !Double.isFinite(observation.actual()) || observation.actual() <= 0.0D
                || observation.actual() > observation.raw() + 0.02D
                || !observation.phaseBefore().equals(observation.phaseAfter())
                || observation.classification() != DamageObservation.Classification.NORMAL_DEFENSE
                        && observation.classification() != DamageObservation.Classification.ABSORPTION) return;
        // At 2048 entries a prune runs first, and if the map is still full the new credit is not
        // stored.
        if (claims.size() >= 2048) prune(observation.server());
        if (claims.size() < 2048)
            claims.put(key, new Credit(observation, event.target));
    }

    private static double amount(ServerPlayer player, LivingEntity target, boolean consume) {
        if (player == null || target == null || player.m_20194_() == null
                || !player.m_20194_().m_18695_()) return 0.0D;
        Map<Key, Credit> claims = CREDITS.get(player.m_20194_());
        if (claims == null) return 0.0D;
        Key key = new Key(player.m_20148_(), target.m_20148_());
        Credit entry = claims.get(key);
        if (entry == null) return 0.0D;
        DamageObservation observation = entry.observation();
        // Every condition must hold, including that the stored victim is this very object and that
        // the target's phase still matches the recorded one.
        boolean valid = entry.victim() == target
                && observation.entityId() == target.m_19879_()
                && observation.server() == player.m_20194_()
                && observation.proof().valid()
                && player.m_284548_().m_8791_(target.m_20148_()) == target
                && target.m_6084_() && !target.m_213877_()
                && observation.expires() > player.m_20194_().m_129783_().m_46467_()
                && observation.phaseAfter().equals(DomainTargetCompatibility.inspect(target).phase())
                && !DomainTargetCompatibility.inspect(target).protectedPhase();
        // A failed check removes the credit even for available, so a read-only call can still
        // change the map.
        if (!valid) { claims.remove(key); return 0.0D; }
        // Debt yields zero but keeps the credit for later.
        if (SoulDamageDebtService.hasDebt(player, target)) return 0.0D;
        double bonus = SoulResonancePolicy.requested(observation.actual(),
                AkatsukiDomainGrowth.parameter(player, "resonance_hit_ratio"));
        // A zero bonus leaves the credit stored, even for claim.
        if (consume && bonus > 0.0D) claims.remove(key);
        return bonus;
    }

    public static double available(ServerPlayer player, LivingEntity target) {
        return amount(player, target, false);
    }

    public static double claim(ServerPlayer player, LivingEntity target) {
        return amount(player, target, true);
    }

    private static void prune(MinecraftServer server) {
        Map<Key, Credit> claims = CREDITS.get(server);
        if (claims == null) return;
        long now = server.m_129783_().m_46467_();
        // Credits go once their observation expires, once either victim check fails, or once the
        // proof is no longer on its current carrier.
        claims.values().removeIf(credit -> now >= credit.observation().expires()
                || credit.victim().m_213877_() || !credit.victim().m_6084_()
                || !credit.observation().proof().currentCarrier());
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // A prune runs on the END phase of every 40th server tick.
        if (event.phase == TickEvent.Phase.END && event.getServer().m_129921_() % 40 == 0)
            prune(event.getServer());
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) { CREDITS.remove(event.getServer()); }

    private SoulCoreCriticalService() { }
}
