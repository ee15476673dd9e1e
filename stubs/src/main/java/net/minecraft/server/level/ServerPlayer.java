// Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level.ServerPlayer): only what maid_weapon calls.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /** connection: null until the player is connected (fake players never are). */
    public ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID id) {
        super(level, id);
        this.server = server;
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) { sendSystemMessage(message); }

    /** playNotifySound: no client listens in this host, so nothing is heard. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public ServerLevel serverLevel() { return m_284548_(); }

    /** teleportTo: moves there; into another level, the player leaves the old one and PlayerChangedDimensionEvent is posted. */
    public void m_8999_(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        m_7678_(x, y, z, yRot, xRot);
        // Within one level the player is only moved here; the real method also sends the new
        // position over its connection.
        if (to == from) return;
        from.removePlayerImmediately(this);
        m_284535_(to);
        to.m_7967_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
    }
}
