// Stand-in for Minecraft's ServerBossEvent (net.minecraft.server.level.ServerBossEvent): a boss bar.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /** setProgress: clamped to 0..1. */
    @Override public void m_142711_(float progress) { super.m_142711_((float) Mth.m_14008_(progress, 0.0, 1.0)); }

    /** addPlayer: no client shows the bar in this host. */
    public void m_6543_(ServerPlayer player) {
    }

    /** removeAllPlayers */
    public void m_7706_() {
    }
}
