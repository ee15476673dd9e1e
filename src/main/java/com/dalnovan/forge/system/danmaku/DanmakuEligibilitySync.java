/*
 * Resets per-player danmaku network state on logout, respawn and dimension change, and for all
 * players on server stop. Respawn and dimension change also drop the combat eligibility cache,
 * which makes DanmakuCombatService revalidate on the player's next tick.
 */
package com.dalnovan.forge.system.danmaku;

import com.dalnovan.forge.network.DanmakuNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public final class DanmakuEligibilitySync {
    /**
     * Only network state is dropped here; DanmakuCombatService clears its own maps on logout.
     */
    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        DanmakuNetwork.forget(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        DanmakuCombatService.invalidateEligibility(player.m_20148_());
        DanmakuNetwork.forget(player.m_20148_());
    }

    @SubscribeEvent
    public static void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        DanmakuCombatService.invalidateEligibility(player.m_20148_());
        DanmakuNetwork.forget(player.m_20148_());
    }

    /**
     * Clears network state for all players at once.
     */
    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        DanmakuNetwork.clearAll();
    }

    private DanmakuEligibilitySync() {}
}
