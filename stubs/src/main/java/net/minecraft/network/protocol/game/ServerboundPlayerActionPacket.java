// Stand-in for Minecraft's ServerboundPlayerActionPacket (net.minecraft.network.protocol.game.ServerboundPlayerActionPacket):
// the held-item actions of a player (swap hands, drop one, drop the stack).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundPlayerActionPacket implements Packet<ServerGamePacketListener> {
    public enum Action { SWAP_ITEM_WITH_OFFHAND, DROP_ITEM, DROP_ALL_ITEMS }

    private final Action action;

    public ServerboundPlayerActionPacket(Action action) {
        this.action = action;
    }

    public void handle(ServerGamePacketListener listener) {
        listener.handlePlayerAction(this);
    }

    /** getAction */
    public Action m_134285_() {
        return action;
    }
}
