/*
 * Keeps per-player scheduling state for delayed danmaku attacks in static maps keyed
 * "playerUUID:maid:suffix". It tracks auto-attack combo chains, single auto shots fired two ticks
 * after queueing, and multi-wave spells that fire one wave per spacing interval. queueAuto and
 * scheduleWave add entries and raise a per-owner counter. tick fires due entries, drops stale ones
 * and lowers the counter, which hasPending reads. forget and clear remove the state for one player
 * or for all players.
 */
package com.dalnovan.forge.system.danmaku;

import com.dalnovan.forge.compat.tlm.danmaku.DanmakuProjectilePatterns;
import com.dalnovan.forge.compat.tlm.danmaku.DanmakuShotQueue;
import com.dalnovan.forge.system.mastery.ContractMasteryService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

final class DanmakuWaveSessions {
    /**
     * Combo progress against one target: consecutive hit count and the game time of the last hit.
     */
    private record Chain(UUID target, int count, long time) {
    }

    /**
     * One queued auto shot, holding everything needed to fire it once game time reaches due.
     */
    private record PendingAuto(String maid, ResourceKey<Level> dimension, UUID target, int mastery,
                               float weaponPanel, boolean climax, long due) {
    }

    /**
     * One multi-wave spell. nextWave is the index of the next wave to fire; scheduleWave starts it
     * at 1.
     */
    private record PendingSpell(String maid, ResourceKey<Level> dimension, DanmakuForm form, UUID target,
                                int mastery, float basis, int nextWave, long due,
                                boolean synchronizedStrike) {
    }

    /**
     * Keyed per player and maid with the "chain" suffix, so each maid keeps one chain.
     */
    private static final Map<String, Chain> CHAINS = new HashMap<>();
    private static final Map<String, PendingAuto> AUTOS = new HashMap<>();
    private static final Map<String, PendingSpell> PENDING = new HashMap<>();
    /**
     * Counts queued autos plus pending spells per player. A key exists only while its count is at
     * least 1, so containsKey means something is pending.
     */
    private static final Map<UUID, Integer> ACTIVE_OWNERS = new HashMap<>();

    private static void queued(UUID owner) {
        ACTIVE_OWNERS.merge(owner, 1, Integer::sum);
    }

    /**
     * Removes the key when the count drops to zero. An owner with no key stays absent, so an extra
     * call cannot go negative.
     */
    private static void completed(UUID owner) {
        ACTIVE_OWNERS.computeIfPresent(owner, (ignored, count) -> count <= 1 ? null : count - 1);
    }

    static boolean hasPending(ServerPlayer player) {
        return ACTIVE_OWNERS.containsKey(player.m_20148_());
    }

    /**
     * The player UUID comes first so that prefix scans in tick, pendingCount and forget can select
     * all of one player's entries.
     */
    private static String key(ServerPlayer player, String maid, String suffix) {
        return player.m_20148_() + ":" + maid + ":" + suffix;
    }

    /**
     * Marks every pending FANTASY spell of this player and maid aimed at the victim as a
     * synchronized strike. Only the value is replaced, so iteration is not disturbed. A spell with
     * a null target never matches.
     */
    static void empowerFinale(ServerPlayer player, String maid, LivingEntity victim) {
        String prefix = player.m_20148_() + ":" + maid + ":";
        for (Map.Entry<String, PendingSpell> entry : PENDING.entrySet()) {
            if (!entry.getKey().startsWith(prefix)) continue;
            PendingSpell pending = entry.getValue();
            if (pending.form != DanmakuForm.FANTASY || !Objects.equals(pending.target, victim.m_20148_()) || pending.synchronizedStrike)
                continue;
            entry.setValue(new PendingSpell(pending.maid, pending.dimension, pending.form, pending.target,
                    pending.mastery, pending.basis, pending.nextWave, pending.due, true));
        }
    }

    static void queueAuto(ServerPlayer player, String maid, LivingEntity victim, float weaponPanel,
                          int mastery, long now) {
        // Both the input cooldown and the global cap of 128 queued autos are checked before any
        // state changes.
        if (!DanmakuInputGate.attackReady(player.m_20148_(), now)) return;
        if (AUTOS.size() >= 128) return;
        String chainKey = key(player, maid, "chain");
        Chain previous = CHAINS.get(chainKey);
        // Example: previous count 2 on the same target, 50 ticks ago, gives 3. A gap over 100
        // ticks, a different target, or time before the last hit restarts at 1. The count is
        // capped at 3.
        int count = previous != null && previous.target.equals(victim.m_20148_())
                && now >= previous.time && now - previous.time <= 100 ? Math.min(3, previous.count + 1) : 1;
        boolean climax = mastery >= 8 && count >= 3;
        // Shot capacity is checked before the cooldown is marked or the chain is updated, so a
        // refused cast consumes nothing.
        if (!DanmakuShotQueue.canCast(player, DanmakuGrowth.auto(mastery, climax).count())) return;
        DanmakuInputGate.markAttack(player.m_20148_(), now);
        // After a climax the stored count is 0, so the next hit on the same target counts as 1 and
        // the combo starts over.
        CHAINS.put(chainKey, new Chain(victim.m_20148_(), climax ? 0 : count, now));
        // The random suffix lets several autos for one maid be queued at once. Each one fires 2
        // ticks later.
        AUTOS.put(key(player, maid, "auto_" + UUID.randomUUID()), new PendingAuto(maid, player.m_9236_().m_46472_(),
                victim.m_20148_(), mastery, weaponPanel, climax, now + 2L));
        queued(player.m_20148_());
    }

    static long pendingCount(ServerPlayer player) {
        String prefix = player.m_20148_() + ":";
        // Counts only spells, not autos, across all of this player's maids.
        return PENDING.keySet().stream().filter(k -> k.startsWith(prefix)).count();
    }

    static void scheduleWave(ServerPlayer player, String maid, DanmakuForm form, LivingEntity target,
                             int mastery, float panel, long now) {
        // The target may be null. The first wave fires one spacing after scheduling.
        PENDING.put(key(player, maid, "wave_" + form.name() + "_" + UUID.randomUUID()), new PendingSpell(maid,
                player.m_9236_().m_46472_(), form, target == null ? null : target.m_20148_(), mastery, panel,
                1, now + DanmakuGrowth.waveSpacing(form), false));
        queued(player.m_20148_());
    }

    static void tick(ServerPlayer player, String focused, long now) {
        String prefix = player.m_20148_() + ":";
        // With no focused maid, this player's combo chains are dropped.
        if (focused == null) CHAINS.keySet().removeIf(k -> k.startsWith(prefix));
        Iterator<Map.Entry<String, PendingAuto>> scheduledAuto = AUTOS.entrySet().iterator();
        while (scheduledAuto.hasNext()) {
            Map.Entry<String, PendingAuto> entry = scheduledAuto.next();
            // The whole shared map is walked, and other players' entries are skipped.
            if (!entry.getKey().startsWith(prefix)) continue;
            PendingAuto queued = entry.getValue();
            // Autos for an unfocused maid or another dimension are discarded. Each removal is
            // paired with completed to keep ACTIVE_OWNERS in step.
            if (focused == null || !queued.maid.equals(focused) || !queued.dimension.equals(player.m_9236_().m_46472_())) {
                scheduledAuto.remove();
                completed(player.m_20148_());
                continue;
            }
            if (now < queued.due) continue;
            // The entry is removed and counted complete before targeting. If the victim cannot be
            // found, the shot is simply dropped.
            scheduledAuto.remove();
            completed(player.m_20148_());
            LivingEntity victim = DanmakuTargeting.targetById(player, queued.target);
            if (victim != null) {
                DanmakuProjectilePatterns.auto(player, victim, queued.mastery, queued.weaponPanel, queued.climax);
            }
        }
        Iterator<Map.Entry<String, PendingSpell>> spells = PENDING.entrySet().iterator();
        while (spells.hasNext()) {
            Map.Entry<String, PendingSpell> entry = spells.next();
            if (!entry.getKey().startsWith(prefix)) continue;
            PendingSpell wave = entry.getValue();
            if (focused == null || !wave.maid.equals(focused) || !wave.dimension.equals(player.m_9236_().m_46472_())
                    || ContractMasteryService.getLevel(player) < wave.form.requiredLevel()) {
                spells.remove();
                completed(player.m_20148_());
                continue;
            }
            if (now < wave.due) continue;
            // The target may be null here, and the wave still fires with it.
            LivingEntity target = DanmakuTargeting.targetById(player, wave.target);
            DanmakuProjectilePatterns.wave(player, wave.form, target, wave.mastery, wave.basis,
                    wave.nextWave, wave.synchronizedStrike);
            DanmakuSpellEffects.wave(player, wave.form, target, wave.nextWave);
            // Example with waveCount 3: the entry fires wave 1 and is rescheduled as 2; it then
            // fires wave 2 and is removed because 3 >= 3.
            if (wave.nextWave + 1 >= DanmakuGrowth.waveCount(wave.form)) {
                spells.remove();
                completed(player.m_20148_());
            } else {
                entry.setValue(new PendingSpell(wave.maid, wave.dimension, wave.form, wave.target,
                        wave.mastery, wave.basis, wave.nextWave + 1,
                        now + DanmakuGrowth.waveSpacing(wave.form), wave.synchronizedStrike));
            }
        }
    }

    /**
     * Drops all state for one player UUID, including the pending counter.
     */
    static void forget(UUID id) {
        ACTIVE_OWNERS.remove(id);
        String prefix = id + ":";
        CHAINS.keySet().removeIf(k -> k.startsWith(prefix));
        AUTOS.keySet().removeIf(k -> k.startsWith(prefix));
        PENDING.keySet().removeIf(k -> k.startsWith(prefix));
    }

    /**
     * Resets every map for all players at once.
     */
    static void clear() {
        CHAINS.clear();
        AUTOS.clear();
        PENDING.clear();
        ACTIVE_OWNERS.clear();
    }

    private DanmakuWaveSessions() {
    }
}
