// Stand-in for Minecraft's ServerboundSetCarriedItemPacket (net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket):
// the client selects another hotbar slot.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundSetCarriedItemPacket implements Packet<ServerGamePacketListener> {
    private final int slot;

    public ServerboundSetCarriedItemPacket(int slot) {
        this.slot = slot;
    }

    public void handle(ServerGamePacketListener listener) {
        listener.handleSetCarriedItem(this);
    }

    /** getSlot */
    public int m_134498_() {
        return slot;
    }
}
