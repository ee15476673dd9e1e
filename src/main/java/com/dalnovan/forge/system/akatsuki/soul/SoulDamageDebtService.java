/*
 * Turns damage observations into recoverable debt and lets callers query, reserve, settle and
 * release that debt per player and target. A `DamageObservedEvent` passes a chain of checks, caps
 * and duplicate filters before it becomes an Entry in the per-server State. Each query goes
 * through entries(), which re-checks every indexed Entry with valid(). reserve() takes debt from
 * valid entries in insertion order and, when not aerial, starts a cooldown for the target; the
 * caller settles stages on the returned Reservation and then closes it to release what was not
 * consumed. Periodic pruning, logout, dimension change and server stop remove entries or whole
 * states.
 */
package com.dalnovan.forge.system.akatsuki.soul;

import com.dalnovan.common.SoulDamageConfig;
import com.dalnovan.forge.compat.DomainTargetCompatibility;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainGrowth;
import com.dalnovan.forge.system.akatsuki.provenance.DamageObservation;
import com.dalnovan.forge.system.akatsuki.provenance.DamageObservationService;
import com.dalnovan.forge.system.akatsuki.provenance.DamageObservedEvent;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class SoulDamageDebtService {
    private SoulDamageDebtService() {}

    /**
     * Keeps the live target object, which valid() compares by identity, together with the
     * observation and its mutable debt.
     */
    private record Entry(DamageObservation observation, LivingEntity target,
            SoulDamageDebt debt) {}

    private record Key(UUID owner, UUID target) {}

    /**
     * Per-server store: entries is keyed by observation sequence in insertion order; index is
     * derived from it and must be rebuilt after any removal; seen holds each accepted sequence
     * with its expiry; ready maps a target UUID to the tick when non-aerial recovery opens again;
     * pruned is the tick of the last prune.
     */
    private static final class State {
        final Map<Long, Entry> entries = new LinkedHashMap<>();
        final Map<Key, List<Entry>> index = new HashMap<>();
        final Map<Long, Long> seen = new HashMap<>();
        final Map<UUID, Long> ready = new HashMap<>();
        long pruned;

        /**
         * Appends to the list for the owner and target pair, creating it on first use; adding the
         * same entry twice would count its debt twice, so callers add each entry once or clear the
         * index first.
         */
        void add(Entry entry) {
            index.computeIfAbsent(new Key(entry.observation.player(),
                    entry.observation.target()), ignored -> new ArrayList<>()).add(entry);
        }

        /**
         * Rebuilding from the LinkedHashMap keeps each pair's list in insertion order, which
         * reserve() walks in.
         */
        void rebuild() {
            index.clear();
            entries.values().forEach(this::add);
        }
    }

    /**
     * Weak keys let a server's state go when nothing else references that server; stop() also
     * removes it explicitly.
     */
    private static final Map<MinecraftServer, State> STATES = new WeakHashMap<>();

    private static State state(MinecraftServer server) {
        return STATES.computeIfAbsent(server, ignored -> new State());
    }

    private static long now(ServerPlayer player) {
        return player.m_20194_().m_129783_().m_46467_();
    }

    @SubscribeEvent
    public static void observed(DamageObservedEvent event) {
        DamageObservation observation = event.observation;
        if (observation == null || event.target == null) return;
        // Rejects observations not issued for this target, lacking a server, not recoverable, with
        // loss of 0.01 or less, without a current carrier proof, or already expired.
        if (!DamageObservationService.issued(observation, event.target)
                || observation.server() == null
                || !observation.server().m_18695_()
                || !observation.recoverable()
                || observation.loss() <= 0.01D
                || !observation.proof().currentCarrier()
                || observation.expires() <= observation.server().m_129783_().m_46467_()) return;

        State s = state(observation.server());
        // Prunes here too when at least 20 ticks have passed since the last prune, so caps are not
        // checked against stale entries.
        if (observation.server().m_129783_().m_46467_() - s.pruned >= 20L) prune(observation.server());
        // Caps are 2048 entries, 2048 seen sequences and 64 indexed entries per owner across all
        // targets. putIfAbsent runs last, so a sequence is recorded only once the caps pass, and a
        // repeat is refused until prune drops its expired seen record.
        if (s.entries.size() >= 2048 || s.seen.size() >= 2048
                || s.index.entrySet().stream()
                        .filter(entry -> entry.getKey().owner.equals(observation.player()))
                        .mapToInt(entry -> entry.getValue().size()).sum() >= 64
                || s.seen.putIfAbsent(observation.sequence(), observation.expires()) != null)
            return;
        Entry entry = new Entry(observation, event.target,
                new SoulDamageDebt(observation.effective(), observation.actual()));
        s.entries.put(observation.sequence(), entry);
        s.add(entry);
    }

    /**
     * With inflight set, an expired entry still counts while its debt has a reserved amount, so a
     * reservation taken before expiry can be settled after it.
     */
    private static boolean valid(Entry entry, ServerPlayer player, LivingEntity target,
                                 boolean inflight) {
        DamageObservation observation = entry.observation;
        var current = DomainTargetCompatibility.inspect(target);
        return observation.server() == player.m_20194_()
                && observation.player().equals(player.m_20148_())
                && entry.target == target && observation.target().equals(target.m_20148_())
                && observation.entityId() == target.m_19879_()
                && observation.dimension() == player.m_9236_().m_46472_()
                && player.m_284548_().m_8791_(target.m_20148_()) == target
                && target.m_6084_() && !target.m_213877_()
                && state(player.m_20194_()).entries.get(observation.sequence()) == entry
                && (now(player) < observation.expires()
                        || inflight && entry.debt.reserved() > 0D)
                && observation.proof().currentCarrier() && !entry.debt.invalid()
                && DamageObservationService.sameNormalDefense(observation, target)
                && observation.phaseAfter().equals(current.phase())
                && !current.protectedPhase();
    }

    /**
     * Returns a snapshot of the pair's valid entries in insertion order; with no index list the
     * result is empty.
     */
    private static List<Entry> entries(ServerPlayer player, LivingEntity target) {
        return state(player.m_20194_()).index
                .getOrDefault(new Key(player.m_20148_(), target.m_20148_()), List.of())
                .stream().filter(entry -> valid(entry, player, target, false)).toList();
    }

    /**
     * Three outcomes: no valid debt gives decide(false, false, 0); a pending cooldown gives
     * decide(true, true, 0); otherwise the summed availability at the recovery rate.
     */
    public static SoulCutDecision cutDecision(ServerPlayer player, LivingEntity target) {
        List<Entry> debts = entries(player, target);
        if (debts.isEmpty()) return SoulCutDecision.decide(false, false, 0D);
        // A target with no ready record defaults to 0.
        boolean cooldown = now(player)
                < state(player.m_20194_()).ready.getOrDefault(target.m_20148_(), 0L);
        if (cooldown) return SoulCutDecision.decide(true, true, 0D);
        double scale = AkatsukiDomainGrowth.parameter(player, "soul_recovery_rate");
        double available = debts.stream()
                .mapToDouble(entry -> entry.debt.available(scale, false)).sum();
        return SoulCutDecision.decide(true, false, available);
    }

    public static boolean hasDebt(ServerPlayer player, LivingEntity target) {
        return !entries(player, target).isEmpty();
    }

    /**
     * Applies to every currently valid entry for the pair.
     */
    public static void forfeitAerial(ServerPlayer player, LivingEntity target) {
        entries(player, target).forEach(entry -> entry.debt.forfeitAerial());
    }

    /**
     * Aerial queries skip the cooldown and use the aerial rate parameter instead.
     */
    public static double available(ServerPlayer player, LivingEntity target,
                                   boolean aerial) {
        if (!aerial && now(player)
                < state(player.m_20194_()).ready.getOrDefault(target.m_20148_(), 0L))
            return 0D;
        double scale = AkatsukiDomainGrowth.parameter(player,
                aerial ? "soul_aerial_rate" : "soul_recovery_rate");
        return entries(player, target).stream()
                .mapToDouble(entry -> entry.debt.available(scale, aerial)).sum();
    }

    /**
     * Treats the reserved amount as consecutive segments, one per portion. Example: portions 3 and
     * 2 (total 5); settle(4, 2, ...) overlaps 3 of the first with loss 2*3/4 = 1.5 and 1 of the
     * second with loss 0.5; close() then abandons 0 and 1.
     */
    public static final class Reservation implements AutoCloseable {
        private record Portion(Entry entry, double amount) {}
        private final List<Portion> portions;
        private final double total;
        private double consumed, attempted, actual;
        private boolean closed;

        Reservation(List<Portion> portions, double total) {
            // A copy, so later changes to the caller's list do not alter the portions.
            this.portions = List.copyOf(portions);
            this.total = total;
        }

        public double total() { return total; }
        public double attempted() { return attempted; }
        public double actual() { return actual; }
        public double consumedAllocation() { return consumed; }

        public boolean valid(ServerPlayer player, LivingEntity target) {
            return !closed && portions.stream()
                    .allMatch(portion -> SoulDamageDebtService.valid(portion.entry, player,
                            target, true));
        }

        /**
         * Throws once closed, on non-finite or negative inputs, or when the stage would pass total
         * by more than 0.0001. With expected 0 every overlap is at most 0, so the division is
         * never reached.
         */
        public void settle(double expected, double produced, boolean attempted,
                           long strikeSequence) {
            if (closed || !Double.isFinite(expected) || !Double.isFinite(produced)
                    || expected < 0D || produced < 0D
                    || consumed + expected > total + 0.0001D)
                throw new IllegalStateException("Duplicate/invalid stage");
            // Spread the settled span over the portions it overlaps, in reservation order.
            double segmentStart = 0D;
            for (Portion portion : portions) {
                double overlap = Math.max(0D, Math.min(consumed + expected,
                                segmentStart + portion.amount)
                        - Math.max(consumed, segmentStart));
                if (overlap > 0D) {
                    // The produced loss is split in proportion to each portion's share of the
                    // stage.
                    double allocatedLoss = produced * overlap / expected;
                    portion.entry.debt.settle(overlap, allocatedLoss, attempted);
                    // Logs only when diagnostics are enabled in config or by either system
                    // property.
                    if (SoulDamageConfig.DIAGNOSTICS.get()
                            || Boolean.getBoolean("contractblade.soul.validation")
                            || Boolean.getBoolean(
                                    "contractblade.soulVisual.validation")) {
                        LogUtils.getLogger().info(
                                "SOUL_DEBT_SETTLEMENT nativeSequence={} "
                                        + "strikeSequence={} allocated={} dispatched={} "
                                        + "actualHP={} paidHP={} reservedHP={}",
                                portion.entry.observation.sequence(),
                                strikeSequence, overlap, attempted, allocatedLoss,
                                portion.entry.debt.recovered(),
                                portion.entry.debt.reserved());
                    }
                }
                segmentStart += portion.amount;
            }
            consumed += expected;
            // Only dispatched stages count toward attempted; consumed counts every stage.
            if (attempted) this.attempted += expected;
            actual += produced;
        }

        /**
         * Idempotent; abandons the part of each portion beyond consumed, clamped to at least zero.
         */
        @Override public void close() {
            if (closed) return;
            closed = true;
            double start = 0D;
            for (Portion portion : portions) {
                portion.entry.debt.abandon(Math.max(0D, start + portion.amount
                        - Math.max(consumed, start)));
                start += portion.amount;
            }
        }
    }

    /**
     * Each entry's debt reserves up to the remaining amount at the chosen rate; the walk stops
     * once less than 1.0e-6 remains. Example: requested 5, entries give 3 then 2, remaining
     * reaches 0 and the total is 5.
     */
    static Reservation reserve(ServerPlayer player, LivingEntity target,
                               boolean aerial, double requested) {
        double remaining = requested;
        double scale = AkatsukiDomainGrowth.parameter(player,
                aerial ? "soul_aerial_rate" : "soul_recovery_rate");
        List<Reservation.Portion> portions = new ArrayList<>();
        for (Entry entry : entries(player, target)) {
            double reserved = entry.debt.reserve(scale, remaining, aerial);
            if (reserved > 0D) {
                portions.add(new Reservation.Portion(entry, reserved));
                remaining -= reserved;
            }
            if (remaining < 1.0e-6D) break;
        }
        double reserved = requested - remaining;
        // Below the threshold no Reservation is made and no cooldown is started.
        if (reserved <= 1.0e-6D) return null;
        // Only non-aerial reservations start the cooldown, RECOVERY_GAP ticks from now.
        if (!aerial)
            state(player.m_20194_()).ready.put(target.m_20148_(),
                    now(player) + SoulDamageConfig.RECOVERY_GAP.get());
        return new Reservation(portions, reserved);
    }

    /**
     * Drops every entry the player owns; seen and ready are left as they are, so accepted
     * sequences stay refused until they expire.
     */
    public static void invalidate(ServerPlayer player) {
        State s = STATES.get(player.m_20194_());
        if (s != null) {
            s.entries.values().removeIf(e -> e.observation.player()
                    .equals(player.m_20148_()));
            s.rebuild();
        }
    }

    /**
     * Expired entries with a reserved amount are kept so a reservation in flight can still settle;
     * entries failing the carrier, target or level checks are removed.
     */
    private static void prune(MinecraftServer server) {
        State s = STATES.get(server);
        if (s == null) return;
        long current = server.m_129783_().m_46467_();
        s.entries.values().removeIf(e -> !e.observation.proof().currentCarrier()
                || !e.target.m_6084_()
                || e.target.m_213877_()
                || (current >= e.observation.expires() && e.debt.reserved() <= 0D)
                || e.target.m_9236_() != e.observation.proof().player().m_9236_()
                || e.observation.proof().player().m_284548_()
                        .m_8791_(e.target.m_20148_()) != e.target);
        s.seen.values().removeIf(expires -> expires <= current);
        // Cooldown records are kept until 240 ticks past their ready tick.
        s.ready.values().removeIf(readyAt -> readyAt < current - 240L);
        // Entries were removed above, so the index must be rebuilt to stop it referring to them.
        s.rebuild();
        s.pruned = current;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Runs once per 20 counted ticks, at the end phase only.
        if (event.phase != TickEvent.Phase.END
                || event.getServer().m_129921_() % 20 != 0) return;
        prune(event.getServer());
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // A leaving player's debt is dropped.
        if (event.getEntity() instanceof ServerPlayer player) invalidate(player);
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Changing dimension drops the player's debt.
        if (event.getEntity() instanceof ServerPlayer player) invalidate(player);
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        // Removes the stopped server's whole state.
        STATES.remove(event.getServer());
    }
}
