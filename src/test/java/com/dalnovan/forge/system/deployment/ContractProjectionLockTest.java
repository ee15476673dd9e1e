/*
 * Marks a maid sword as a projection phantom and checks that it cannot be picked up, placed or
 * clicked out of a player's inventory menu, extracted from a Forge item handler, or extracted from
 * a maid's hand through an equipment wrapper. Each blocked phantom is paired with a plain sword
 * that still moves, so a pass cannot come from a set-up where nothing moves at all.
 */
package com.dalnovan.forge.system.deployment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.init.ModItems;
import com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid;

import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.EntityEquipmentInvWrapper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Projection items cannot leave: the ContractProjection* mixins on slots, menu clicks, item handlers and equipment. */
class ContractProjectionLockTest {
    /**
     * Each call builds a new phantom, so the placement, handler and equipment checks never share a
     * stack with the one in the inventory.
     */
    private static ItemStack phantom() {
        var stack = new ItemStack(ModItems.MAID_SWORD.get());
        ContractTransferSafetyService.markProjectionPhantom(stack);
        return stack;
    }

    @Test
    void aProjectionStaysInItsSlotHandlerAndEquipmentWhereAPlainItemMoves(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var player = ModTestServer.player(server);
        var menu = player.inventoryMenu;
        var projection = phantom();
        var plain = new ItemStack(ModItems.MAID_SWORD.get());
        // Inventory index 5 holds the projection and 6 the plain sword; the menu checks below
        // address those same indices.
        player.m_150109_().m_6836_(5, projection);
        player.m_150109_().m_6836_(6, plain);

        assertFalse(menu.m_38853_(5).mayPickup(player));
        assertFalse(menu.m_38853_(7).m_5857_(phantom()));
        // Both pickup and swap clicks go through the server's packet handler, so the lock is
        // tested where client clicks arrive.
        for (var type : List.of(ClickType.PICKUP, ClickType.SWAP))
            new ServerboundContainerClickPacket(menu.f_38840_, 5, 0, type).handle(player.f_8906_);
        // assertSame proves the very stack stayed in place, and the empty cursor that nothing was
        // carried off.
        assertSame(projection, player.m_150109_().m_8020_(5));
        assertTrue(menu.m_142621_().m_41619_());
        new ServerboundContainerClickPacket(menu.f_38840_, 6, 0, ClickType.PICKUP).handle(player.f_8906_);
        // The plain sword moves to the cursor under the same kind of click, which shows the
        // blocked clicks above were not simply inert.
        assertSame(plain, menu.m_142621_());

        var backpack = new ItemStackHandler(2);
        backpack.setStackInSlot(0, phantom());
        backpack.setStackInSlot(1, new ItemStack(ModItems.MAID_SWORD.get()));
        // Extracting the phantom returns empty and leaves its count at 1, while the plain stack in
        // slot 1 gives up its one item.
        assertTrue(backpack.extractItem(0, 1, false).m_41619_());
        assertEquals(1, backpack.getStackInSlot(0).m_41613_());
        assertEquals(1, backpack.extractItem(1, 1, false).m_41613_());

        var maid = TouhouLittleMaid.MAID.get().m_20615_(player.serverLevel());
        maid.m_8061_(EquipmentSlot.MAINHAND, phantom());
        maid.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.MAID_SWORD.get()));
        var hands = new EntityEquipmentInvWrapper(maid, List.of(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND));
        // Wrapper index 0 is the main hand and 1 the off hand, following the order of the list
        // above.
        assertTrue(hands.extractItem(0, 1, false).m_41619_());
        assertFalse(maid.m_21205_().m_41619_());
        assertEquals(1, hands.extractItem(1, 1, false).m_41613_());
        assertTrue(maid.m_21206_().m_41619_());
        server.stopServer();
    }
}
