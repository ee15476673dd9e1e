// Stand-in for Minecraft's ServerboundSetCreativeModeSlotPacket (net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket):
// a creative-mode client puts a stack of its choosing into an inventory slot.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public class ServerboundSetCreativeModeSlotPacket implements Packet<ServerGamePacketListener> {
    private final int slotNum;
    private final ItemStack itemStack;

    public ServerboundSetCreativeModeSlotPacket(int slotNum, ItemStack itemStack) {
        this.slotNum = slotNum;
        this.itemStack = itemStack.m_41777_();
    }

    public void handle(ServerGamePacketListener listener) {
        listener.handleSetCreativeModeSlot(this);
    }

    public int getSlotNum() {
        return slotNum;
    }

    /** getItem */
    public ItemStack m_134564_() {
        return itemStack;
    }
}
