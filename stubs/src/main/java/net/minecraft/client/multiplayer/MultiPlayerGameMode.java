// Stand-in for Minecraft's MultiPlayerGameMode (net.minecraft.client.multiplayer): only what maid_weapon calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The client's side of menu actions. The server is in this process, so each "packet" is the server's handling
 * done at once on the local player's server side; the server's menu state is then copied to the client's copy.
 */
public final class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The local player on the server (the other end of the connection); null when not joined. */
    public ServerPlayer serverPlayer() {
        var server = minecraft.getSingleplayerServer();
        return server == null || minecraft.f_91074_ == null ? null
                : server.getPlayerList().m_11259_(minecraft.f_91074_.m_20148_());
    }

    /** A left click on a slot: Shift moves the stack over (quickMoveStack), else picks up, puts down or swaps. */
    public void handleInventoryMouseClick(int containerId, int slotId, boolean quickMove) {
        ServerPlayer on = serverPlayer();
        if (on == null) return;
        new ServerboundContainerClickPacket(containerId, slotId, 0, quickMove ? ClickType.QUICK_MOVE : ClickType.PICKUP).handle(on.f_8906_);
        syncMenu();
    }

    /** A menu button: the server's menu runs clickMenuButton. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer on = serverPlayer();
        AbstractContainerMenu menu = on == null ? null : on.f_36096_;
        if (menu == null || menu.f_38840_ != containerId || !menu.m_6875_(on)) return;
        if (menu.m_6366_(on, buttonId)) menu.m_38946_();
        syncMenu();
    }

    /** The server sends its state: the inventory menu's and the open menu's slots and carried stack. */
    public void syncMenu() {
        ServerPlayer on = serverPlayer();
        if (on == null) return;
        Player local = minecraft.f_91074_;
        copy(on.inventoryMenu, local.inventoryMenu);
        if (local.f_36096_ != local.inventoryMenu) copy(on.f_36096_, local.f_36096_);
    }

    private static void copy(AbstractContainerMenu from, AbstractContainerMenu to) {
        if (from.f_38840_ != to.f_38840_ || from.f_38839_.size() != to.f_38839_.size()) return;
        for (int i = 0; i < from.f_38839_.size(); i++) {
            ItemStack stack = from.f_38839_.get(i).m_7993_();
            Slot slot = to.f_38839_.get(i);
            if (!same(stack, slot.m_7993_())) slot.m_5852_(stack.m_41777_());
        }
        if (!same(from.m_142621_(), to.m_142621_())) to.setCarried(from.m_142621_().m_41777_());
    }

    private static boolean same(ItemStack a, ItemStack b) {
        return a.m_41613_() == b.m_41613_() && (a.m_41619_() || ItemStack.isSameItemSameTags(a, b));
    }
}
