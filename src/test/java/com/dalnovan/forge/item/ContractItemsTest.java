/*
 * Checks the mod's items against a booted server: the creative tab lists exactly the 16 expected
 * maid_weapon items, the vein items raise a player's resonance recovery stage one step at a time,
 * and the crafting upgrade from a maid sword keeps the bound maid's UUID on its result. Registry
 * and recipe lookups need a started server, so each test starts one in a temp directory.
 */
package com.dalnovan.forge.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.init.ModBlocks;
import com.dalnovan.forge.init.ModCreativeTab;
import com.dalnovan.forge.init.ModItems;
import com.dalnovan.forge.system.resonance.ResonanceProgressService;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContractItemsTest {
    @Test
    void everyItemIsRegisteredAndListedInTheCreativeTab(@TempDir Path dir) {
        // Starting and stopping the server fills the registries and the tab before they are read.
        ModTestServer.start(dir).stopServer();
        var tab = ModCreativeTab.MAIN_TAB.get();
        assertEquals("Touhou Maid: Contract Blade", tab.getDisplayName().getString());
        // Each tab stack is turned into its item registry name for comparison.
        var listed = tab.getDisplayItems().stream().map(s -> BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).toString()).toList();
        // The size check with the 16 distinct ids below means the tab holds exactly these items,
        // so test_slashblade is registered but not listed.
        assertEquals(16, listed.size());
        for (var name : listed) assertEquals("maid_weapon", new ResourceLocation(name).m_135827_(), name);
        for (var id : new String[] {"maid_sword", "maid_injector", "spirit_crystal", "contract_interior_key", "resonance_sword_tassel",
                "guardian_ribbon", "heartbound_knot", "awakening_vein", "flowing_vein", "endless_vein", "endless_contract",
                "manka_talisman", "maid_heavy", "maid_fast", "dog_blade", "cat_blade"}) {
            assertEquals(true, listed.contains("maid_weapon:" + id), id);
        }
        assertSame(ModItems.TEST_SLASHBLADE.get(), BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("maid_weapon:test_slashblade")));
        assertSame(ModBlocks.MAID_INJECTOR.get(), BuiltInRegistries.BLOCK.m_7745_(new ResourceLocation("maid_weapon:maid_injector")));
    }

    private static String use(ServerPlayer player, ItemStack vein) {
        // The vein is put in the main hand and then used with that hand.
        player.m_21008_(InteractionHand.MAIN_HAND, vein);
        vein.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        // The result is the text of the last message the player received.
        var messages = player.receivedMessages();
        return messages.get(messages.size() - 1).getString();
    }

    @Test
    void veinsRaiseTheRecoveryStageOneAtATime(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var player = ModTestServer.player(server);

        var flowing = new ItemStack(ModItems.FLOWING_VEIN.get());
        // The flowing vein needs the previous stage first, so it is refused and its stack keeps
        // its single item.
        assertEquals("Use the previous vein first.", use(player, flowing));
        assertEquals(1, flowing.m_41613_());

        var awakening = new ItemStack(ModItems.AWAKENING_VEIN.get(), 2);
        // One awakening vein is spent for stage 1 (x1.25); using the remaining one again is
        // refused because the stage is already reached.
        assertEquals("Resonance recovery stage 1 reached (x1.25).", use(player, awakening));
        assertEquals(1, ResonanceProgressService.stage(player));
        assertEquals(1, awakening.m_41613_());
        assertEquals("You already have this vein's stage.", use(player, awakening));

        // With creative building on, the flowing vein still raises the stage to 2 but its stack
        // stays at 1.
        player.m_150110_().f_35937_ = true;
        use(player, flowing);
        assertEquals(2, ResonanceProgressService.stage(player));
        assertEquals(1, flowing.m_41613_());
        server.stopServer();
    }

    @Test
    void upgradeRecipeCarriesTheContractOntoTheResult(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var sword = new ItemStack(ModItems.MAID_SWORD.get());
        // Only the MaidUUID tag is set, so it is the single value the result is checked to carry
        // over.
        sword.m_41784_().m_128359_("MaidUUID", "5f0c3c1e-0000-4000-8000-000000000001");
        var grid = new TransientCraftingContainer(3, 3);
        grid.m_6836_(0, sword);
        // Sword in slot 0 and one crystal in the centre slot 4 of the 3x3 grid craft MAID_FAST.
        grid.m_6836_(4, new ItemStack(ModItems.SPIRIT_CRYSTAL.get()));
        // The result is assembled with an empty registry access.
        var result = server.getRecipeManager().getRecipeFor(grid, server.overworld()).orElseThrow()
                .m_5874_(grid, RegistryAccess.f_243945_);
        assertSame(ModItems.MAID_FAST.get(), result.m_41720_());
        assertEquals("5f0c3c1e-0000-4000-8000-000000000001", result.m_41783_().m_128461_("MaidUUID"));

        // A second crystal in slot 5 changes the matching recipe, and the result becomes
        // MAID_HEAVY.
        grid.m_6836_(5, new ItemStack(ModItems.SPIRIT_CRYSTAL.get()));
        assertSame(ModItems.MAID_HEAVY.get(), server.getRecipeManager().getRecipeFor(grid, server.overworld()).orElseThrow()
                .m_5874_(grid, RegistryAccess.f_243945_).m_41720_());
        server.stopServer();
    }
}
