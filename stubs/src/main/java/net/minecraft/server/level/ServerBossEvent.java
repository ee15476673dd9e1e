// Stand-in for Minecraft's ServerBossEvent (net.minecraft.server.level.ServerBossEvent): a boss bar and the players who see it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /** setProgress: clamped to 0..1. */
    @Override public void m_142711_(float progress) { super.m_142711_((float) Mth.m_14008_(progress, 0.0, 1.0)); }

    /** addPlayer */
    public void m_6543_(ServerPlayer player) { if (!players.contains(player)) players.add(player); }

    /** removePlayer */
    public void m_6539_(ServerPlayer player) { players.remove(player); }

    /** removeAllPlayers */
    public void m_7706_() { players.clear(); }

    /** getPlayers */
    public Collection<ServerPlayer> m_8324_() { return List.copyOf(players); }
}
