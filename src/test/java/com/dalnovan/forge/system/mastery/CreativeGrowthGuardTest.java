/*
 * Sends a forged legacy growth tag through the creative slot packet handler and checks the stored
 * stack: it keeps its level but is marked client supplied and no longer counts as valid legacy.
 */
package com.dalnovan.forge.system.mastery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.init.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Creative growth guard: ContractCreativeGrowthMixin sanitises growth in a creative-mode slot packet. */
class CreativeGrowthGuardTest {
    @Test
    void growthSentInCreativeSlotPacketIsMarkedClientSupplied(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var player = ModTestServer.player(server);
        player.m_150110_().f_35937_ = true;
        var forged = new ItemStack(ModItems.MAID_SWORD.get());
        var tag = forged.m_41784_();
        tag.m_128359_("MaidUUID", UUID.randomUUID().toString());
        tag.m_128362_("OwnerUUID", player.m_20148_());
        var data = new CompoundTag();
        data.m_128405_("Level", 10);
        tag.m_128365_("MaidData", data);
        // The forged tag passes as valid legacy before the packet, so the failure at the end comes
        // from the handler's marking.
        assertTrue(ContractMasteryMigration.validLegacy(tag));

        // The packet puts the stack into slot 0, and the test then reads that slot back from the
        // inventory.
        new ServerboundSetCreativeModeSlotPacket(0, forged).handle(player.f_8906_);
        var stored = player.m_150109_().m_8020_(0);
        // Level 10 survives, but ClientSuppliedGrowth is set, and that is what makes the stored
        // tag fail validLegacy.
        assertEquals(10, stored.m_41783_().m_128469_("MaidData").m_128451_("Level"));
        assertTrue(stored.m_41783_().m_128469_("MaidData").m_128471_("ClientSuppliedGrowth"));
        assertFalse(ContractMasteryMigration.validLegacy(stored.m_41783_()));
        server.stopServer();
    }
}
