// Stand-in for Minecraft's ServerGamePacketListenerImpl (net.minecraft.server.network.ServerGamePacketListenerImpl):
// a connected player's server-side listener, handling the serverbound packets the mod's mixins watch; it keeps the packets
// sent to the player in order.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket;
import net.minecraft.server.level.ServerPlayer;

public final class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    /** player */
    public final ServerPlayer f_9743_;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
    }

    /** Creative only: the stack goes into the inventory menu's slot. */
    @Override public void handleSetCreativeModeSlot(ServerboundSetCreativeModeSlotPacket packet) {
        int slot = packet.getSlotNum();
        if (f_9743_.m_7500_() && slot >= 0 && slot < f_9743_.inventoryMenu.f_38839_.size())
            f_9743_.inventoryMenu.f_38839_.get(slot).m_5852_(packet.m_134564_());
    }

    /** send */
    public void m_9829_(Packet<?> packet) { sent.add(packet); }

    /** The packets sent so far. */
    public List<Packet<?>> sent() { return sent; }
}
