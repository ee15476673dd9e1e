// Stand-in for Minecraft's ServerboundContainerClickPacket (net.minecraft.network.protocol.game.ServerboundContainerClickPacket):
// a click in the open menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.ClickType;

public class ServerboundContainerClickPacket implements Packet<ServerGamePacketListener> {
    private final int containerId;
    private final int slotNum;
    private final int buttonNum;
    private final ClickType clickType;

    /**
     * This stub takes only four values, while Minecraft's packet also carries a state id, the
     * carried item and the changed slots.
     */
    public ServerboundContainerClickPacket(int containerId, int slotNum, int buttonNum, ClickType clickType) {
        this.containerId = containerId;
        this.slotNum = slotNum;
        this.buttonNum = buttonNum;
        this.clickType = clickType;
    }

    public void handle(ServerGamePacketListener listener) {
        listener.handleContainerClick(this);
    }

    /** getContainerId */
    public int m_133959_() {
        return containerId;
    }

    /** getSlotNum */
    public int m_133962_() {
        return slotNum;
    }

    /** getButtonNum */
    public int m_133963_() {
        return buttonNum;
    }

    /** getClickType */
    public ClickType m_133966_() {
        return clickType;
    }
}
