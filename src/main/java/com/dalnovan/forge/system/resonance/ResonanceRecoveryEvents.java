/*
 * Recovers resonance for every maid contract found on a player's items once every 20 game ticks,
 * and clears per-player caches on logout and server stop. Each pass scans the menu's carried stack
 * and every inventory slot, resolves each contract channel, picks a recovery rate from the maid's
 * activity and the config, and feeds the fixed-point amount to a per-maid ResonanceAccumulator.
 * Whatever it recovers is written to ResonancePoolSavedData, and the current value is sent to the
 * client through ResonanceNetwork.
 */
package com.dalnovan.forge.system.resonance;

import com.dalnovan.common.DalnoVanConfig;
import com.dalnovan.forge.compat.tlm.StoredMaidBaubleResolver;
import com.dalnovan.forge.network.ResonanceNetwork;
import com.dalnovan.forge.system.contract.ContractChannelStorage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public final class ResonanceRecoveryEvents {
    /**
     * Player UUID to maid id to accumulator, held only in memory and dropped on logout, on server
     * stop, or when a player's map passes 512 entries.
     */
    private static final Map<UUID, Map<String, ResonanceAccumulator>> ACCUMULATORS = new HashMap<>();

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        Player owner = event.player;
        // Only the END phase, on the server, for living players and at game times divisible by 20,
        // so units below covers 20 ticks.
        if (event.phase != TickEvent.Phase.END || owner.m_9236_().f_46443_
                || !owner.m_6084_() || owner.m_9236_().m_46467_() % 20L != 0L) return;

        Map<String, ResonanceAccumulator> accumulators =
                ACCUMULATORS.computeIfAbsent(owner.m_20148_(), ignored -> new HashMap<>());
        HashSet<String> seen = new HashSet<>();
        ResonancePoolSavedData pools = ResonancePoolSavedData.get(owner.m_20194_());
        int maximum = ResonanceService.maximum();
        double legacyScale = ResonanceService.legacyScale();
        double multiplier = ResonanceProgressService.multiplier(owner);
        long gameTime = owner.m_20194_().m_129783_().m_46467_();

        // Slot -1 reads the stack carried by the player's open menu before the inventory slots.
        for (int slot = -1; slot < owner.m_150109_().m_6643_(); slot++) {
            ItemStack carrier = slot < 0
                    ? owner.f_36096_.m_142621_() : owner.m_150109_().m_8020_(slot);
            if (carrier.m_41619_() || !carrier.m_41782_()) continue;
            for (CompoundTag channel : ContractChannelStorage.channels(carrier)) {
                ResonanceContract context = ResonanceContract.resolve(
                        owner, carrier, channel.m_128461_("MaidBindingId"));
                // seen makes a maid reachable through several carriers recover only once per pass.
                if (context == null || !seen.add(context.maid())) continue;
                Entity live = context.liveMaid();
                ResonanceActivity activity = ResonanceActivityTracker.current(context, live);
                double rate = ResonanceRecoveryPolicy.rate(live != null, activity,
                        DalnoVanConfig.RESONANCE_STORED_RECOVERY.get(),
                        DalnoVanConfig.RESONANCE_PASSIVE_RECOVERY.get(),
                        DalnoVanConfig.RESONANCE_ABILITY_IDLE_RECOVERY.get(),
                        DalnoVanConfig.RESONANCE_COMBAT_RECOVERY.get(),
                        DalnoVanConfig.RESONANCE_MANIFESTED_COMBAT_RECOVERY.get());
                long units = ResonanceRecoveryPolicy.perTick(rate * legacyScale, multiplier) * 20L;
                int previous = pools.current(context);
                // A negative value means the pool holds newer-schema data, so the maid is skipped
                // before an accumulator is created.
                if (previous < 0) continue;
                ResonanceAccumulator bucket =
                        accumulators.computeIfAbsent(context.maid(), ignored -> new ResonanceAccumulator());
                int recovered = bucket.tick(gameTime, units, previous, maximum);
                // The raw check also writes when the stored value exceeds the current maximum,
                // such as after the configured maximum was lowered; previous is already clamped,
                // so the pool is cut down to maximum.
                if (recovered > 0 || pools.rawCurrent(context) > maximum) {
                    pools.set(context, (int) Math.min(maximum, (long) previous + recovered));
                }
                ResonanceNetwork.sendIfChanged(owner, context.maid(),
                        pools.current(context), maximum);
            }
        }
        // Only maids seen in this pass are kept, and only once the map exceeds 512 entries.
        if (accumulators.size() > 512) accumulators.keySet().retainAll(seen);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        ACCUMULATORS.remove(id);
        ResonanceActivityTracker.clear(id);
        StoredMaidBaubleResolver.clear(id);
        ResonanceNetwork.clear(id);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        ACCUMULATORS.clear();
        ResonanceActivityTracker.clearAll();
        StoredMaidBaubleResolver.clearAll();
        ResonanceNetwork.clearAll();
    }

    private ResonanceRecoveryEvents() {
    }
}
