/*
 * Gates and charges spirit ability attacks made through a contract carrier while its maid is not
 * manifested. Each owner keeps one payment window per maid and action, so a single charge covers
 * repeated attacks until the window lapses. A successful payment reports ABILITY_ATTACKING to the
 * activity tracker. Windows are dropped when the player logs out or the server stops.
 */
package com.dalnovan.forge.system.resonance;

import com.dalnovan.common.DalnoVanConfig;
import com.dalnovan.forge.system.contract.ContractCarrierData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public final class ResonanceAttackCosts {
    /**
     * Windows per owner UUID, keyed by the maid id and the action name joined by a colon.
     */
    private static final Map<UUID, Map<String, ResonancePaymentWindow>> WINDOWS = new HashMap<>();

    private static ResonancePaymentWindow window(
        ServerPlayer owner, ResonanceContract context, SpiritAbilityResonanceCosts.Action action) {
        Map<String, ResonancePaymentWindow> windows = WINDOWS.computeIfAbsent(owner.m_20148_(), id -> new HashMap<>());
        long now = owner.m_20194_().m_129783_().m_46467_();
        // Prune expired windows once the per-owner map grows large
        if (windows.size() >= 512) windows.values().removeIf(w -> !w.covers(now));
        return windows.computeIfAbsent(context.maid() + ":" + action.name(), id -> new ResonancePaymentWindow());
    }

    public static boolean affordable(ServerPlayer owner, ItemStack carrier, SpiritAbilityResonanceCosts.Action action) {
        var context = ResonanceContract.resolve(owner, carrier, ContractCarrierData.getBindingId(carrier));
        // Needs a resolved contract and no manifested maid. While a window is open the attack is
        // affordable without checking resources.
        return context != null && context.liveMaid() == null
            && (window(owner, context, action).covers(owner.m_20194_().m_129783_().m_46467_())
            || SpiritAbilityResonanceCosts.affordable(owner, carrier, action));
    }

    public static boolean pay(ServerPlayer owner, ItemStack carrier,
                              SpiritAbilityResonanceCosts.Action action, int ticks) {
        var context = ResonanceContract.resolve(owner, carrier, ContractCarrierData.getBindingId(carrier));
        if (context == null || context.liveMaid() != null) return false;
        // The cost supplier runs only when no window covers the current time. If it fails, the
        // window is unchanged and `pay` returns false.
        boolean paid = window(owner, context, action).pay(owner.m_20194_().m_129783_().m_46467_(), ticks,
            () -> SpiritAbilityResonanceCosts.pay(owner, carrier, action));
        // The report lasts at least `ticks` and at least the configured recovery delay, clamped to
        // 1 to 1200. For example, ticks 20 with a delay of 100 gives 100, and a delay of 5000
        // clamps to 1200.
        if (paid) ResonanceActivityTracker.report(context, "spirit_attack",
            ResonanceActivity.ABILITY_ATTACKING,
            Math.max(ticks, Math.max(1, Math.min(1200, DalnoVanConfig.RESONANCE_RECOVERY_DELAY.get()))));
        return paid;
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        WINDOWS.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        WINDOWS.clear();
    }

    private ResonanceAttackCosts() {}
}
