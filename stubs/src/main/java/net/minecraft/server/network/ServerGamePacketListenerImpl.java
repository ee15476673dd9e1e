// Stand-in for Minecraft's ServerGamePacketListenerImpl (net.minecraft.server.network.ServerGamePacketListenerImpl):
// a connected player's server-side listener, handling the serverbound packets of its held item and menus; it keeps
// the packets sent to the player in order.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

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

    /** A hotbar slot 0..8 becomes the selected one. */
    @Override public void handleSetCarriedItem(ServerboundSetCarriedItemPacket packet) {
        if (packet.m_134498_() >= 0 && packet.m_134498_() < 9) f_9743_.m_150109_().f_35977_ = packet.m_134498_();
    }

    /** Swaps the hands, or drops one item or the whole stack of the main hand. */
    @Override public void handlePlayerAction(ServerboundPlayerActionPacket packet) {
        ItemStack main = f_9743_.m_21205_();
        switch (packet.m_134285_()) {
            case SWAP_ITEM_WITH_OFFHAND -> {
                f_9743_.m_21008_(InteractionHand.MAIN_HAND, f_9743_.m_21206_());
                f_9743_.m_21008_(InteractionHand.OFF_HAND, main);
            }
            case DROP_ITEM -> f_9743_.m_36176_(main.split(1), true);
            case DROP_ALL_ITEMS -> {
                f_9743_.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                f_9743_.m_36176_(main, true);
            }
        }
    }

    /** A click in the open menu, when the packet names it and it is still valid. */
    @Override public void handleContainerClick(ServerboundContainerClickPacket packet) {
        AbstractContainerMenu menu = f_9743_.f_36096_;
        if (menu.f_38840_ != packet.m_133959_() || !menu.m_6875_(f_9743_)) return;
        menu.clicked(packet.m_133962_(), packet.m_133963_(), packet.m_133966_(), f_9743_);
        menu.m_38946_();
    }
}
