/*
 * Boots the game in a temporary folder, gives the test player a maid sword carrying a contracted
 * maid, and checks the resonance pool that ResonanceService keeps for that blade's binding. The
 * helpers build the carrier through ContractMaidStorage.commit, read the pool by the binding id
 * stored on the blade, and advance the game with Main.tick. Every test calls Main.boot before any
 * helper and Main.stop at its end. The first test then boots a bare server on the same folder to
 * check that the pool survives a restart.
 */
package com.dalnovan.forge.system.resonance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnovan.common.DalnoVanConfig;
import com.dalnovan.forge.compat.tlm.ContractMaidStorage;
import com.dalnovan.forge.init.ModItems;
import com.dalnovan.forge.network.ResonanceNetwork;
import com.dalnovan.forge.system.contract.ContractCarrierData;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResonanceTest {
    /** A maid sword holding a new maid of the owner's, wearing the given baubles, in the owner's hand. */
    private static ItemStack carrier(ServerPlayer owner, ItemStack... baubles) {
        var maid = new CompoundTag();
        // The maid's UUID is random, so each call makes a distinct maid, and Owner holds the
        // player's id so she counts as his.
        maid.m_128362_("UUID", UUID.randomUUID());
        maid.m_128362_("Owner", owner.m_20148_());
        var items = new ListTag();
        // Each bauble is saved with its index as Slot, the layout EntityMaid reads back; with no
        // baubles the Items list stays empty.
        for (int slot = 0; slot < baubles.length; slot++) {
            var item = baubles[slot].save(new CompoundTag());
            item.m_128405_("Slot", slot);
            items.add(item);
        }
        var inventory = new CompoundTag();
        // Size 9 matches the nine bauble slots of EntityMaid.
        inventory.m_128405_("Size", 9);
        inventory.m_128365_("Items", items);
        maid.m_128365_("MaidBaubleInventory", inventory);
        var blade = new ItemStack(ModItems.MAID_SWORD.get());
        // The test fails at once if the maid cannot be stored on the blade.
        assertTrue(ContractMaidStorage.commit(owner, blade, maid));
        // Slot 0 is the selected hotbar slot of a fresh player, so the blade is in the main hand;
        // a second call replaces the first blade there.
        owner.m_150109_().m_6836_(0, blade);
        return blade;
    }

    private static int pool(ServerPlayer owner, ItemStack blade) {
        // The binding id read from the blade is the same key the tests pass to
        // ResonanceService.set.
        return ResonanceService.current(owner, blade, ContractCarrierData.getBindingId(blade));
    }

    private static void ticks(int count) {
        // Main.tick runs one game tick, so the 40 used below spans two seconds at 20 ticks per
        // second.
        for (int i = 0; i < count; i++) Main.tick();
    }

    @Test
    void theStoredContractRecoversEverySecondByItsStageAndTheClientSeesIt(@TempDir Path dir) {
        Minecraft mc = Main.boot(dir);
        var owner = mc.gameMode.serverPlayer();
        var blade = carrier(owner);
        String binding = ContractCarrierData.getBindingId(blade), maid = ContractCarrierData.getBoundMaidUUID(blade);
        // Starts the pool at 10, well below the maximum of 100, so recovery shows.
        assertTrue(ResonanceService.set(owner, blade, binding, 10));
        ticks(40);
        // At the starting stage the 40 ticks raise the pool from 10 to 11.
        assertEquals(11, pool(owner, blade));
        // Upgrades stages 1, 2 and 3 in order; afterwards the same 40 ticks raise the pool from 11
        // to 13.
        for (int stage = 1; stage <= 3; stage++) ResonanceProgressService.upgrade(owner, stage);
        ticks(40);
        assertEquals(13, pool(owner, blade));
        // The client copy is keyed by the bound maid's UUID and must match the server's 13 and the
        // maximum of 100 once the ticks have sent it.
        assertEquals(13, ResonanceNetwork.clientCurrent(mc.f_91074_, maid));
        assertEquals(100, ResonanceNetwork.clientMaximum(mc.f_91074_, maid));

        // A new ServerPlayer with the same UUID on a freshly booted server must still read 13, so
        // the pool has to come from saved data rather than the old objects.
        Main.stop();
        var server = net.minecraft.server.Main.boot(dir, Dist.CLIENT);
        var back = new ServerPlayer(server, server.overworld(), owner.m_20148_());
        back.m_150109_().m_6836_(0, blade);
        assertEquals(13, pool(back, blade));
        server.stopServer();
    }

    @Test
    void aPaidActionCostsOncePerWindowWhenThePoolHoldsItUnlessTheMaidWearsTheEndlessContract(@TempDir Path dir) {
        Main.boot(dir);
        var owner = Minecraft.m_91087_().gameMode.serverPlayer();
        var blade = carrier(owner);
        var summon = SpiritAbilityResonanceCosts.Action.BLACK_SUMMON;
        // Black summon costs 5 points.
        assertEquals(5, SpiritAbilityResonanceCosts.cost(summon));
        // Two payments in the same 40-tick window take the cost once, so the full pool of 100
        // drops only to 95.
        assertTrue(ResonanceAttackCosts.pay(owner, blade, summon, 40));
        assertTrue(ResonanceAttackCosts.pay(owner, blade, summon, 40));
        assertEquals(95, pool(owner, blade));
        ticks(40);
        // After 40 ticks a new window has begun and this payment leaves 90.
        assertTrue(ResonanceAttackCosts.pay(owner, blade, summon, 40));
        assertEquals(90, pool(owner, blade));

        // Puts the pool at 3, below the cost of 5.
        ResonanceService.set(owner, blade, ContractCarrierData.getBindingId(blade), 3);
        ticks(40);
        // Both the check and the payment refuse, and the failed payment leaves the pool at 3.
        assertFalse(ResonanceAttackCosts.affordable(owner, blade, summon));
        assertFalse(ResonanceAttackCosts.pay(owner, blade, summon, 40));
        assertEquals(3, pool(owner, blade));

        // This maid wears the Endless Contract bauble, which waives the cost for her blade.
        var waived = carrier(owner, new ItemStack(ModItems.ENDLESS_CONTRACT.get()));
        ResonanceService.set(owner, waived, ContractCarrierData.getBindingId(waived), 3);
        assertTrue(ResonanceService.waived(owner, waived));
        // With the cost waived the payment succeeds on a pool of 3 and takes nothing from it.
        assertTrue(ResonanceAttackCosts.pay(owner, waived, summon, 40));
        assertEquals(3, pool(owner, waived));
        Main.stop();
    }

    @Test
    void theHudDrawsTheBarOfTheHeldContractUnlessTurnedOff(@TempDir Path dir) {
        Minecraft mc = Main.boot(dir);
        var owner = mc.gameMode.serverPlayer();
        var blade = carrier(owner);
        ResonanceService.set(owner, blade, ContractCarrierData.getBindingId(blade), 40);
        // One tick lets the pool reach the client before the frame is drawn.
        ticks(1);
        var drawn = mc.renderFrame(1.0F).drawn();
        // The label shows current over maximum, and at 40 of 100 the bar's fill is 32 wide.
        assertTrue(drawn.stream().anyMatch(d -> d.what().equals("Resonance 40 / 100")), drawn::toString);
        assertTrue(drawn.stream().anyMatch(d -> d.kind().equals("fill") && d.width() == 32), drawn::toString);

        // The switch is set back to true right after, so the later checks in this test see the HUD
        // on.
        DalnoVanConfig.SHOW_RESONANCE_HUD.set(false);
        assertTrue(mc.renderFrame(1.0F).drawn().stream().noneMatch(d -> d.what().startsWith("Resonance")));
        DalnoVanConfig.SHOW_RESONANCE_HUD.set(true);
        // With slot 0 emptied no contract is held and nothing is drawn.
        owner.m_150109_().m_6836_(0, ItemStack.f_41583_);
        ticks(1);
        assertTrue(mc.renderFrame(1.0F).drawn().stream().noneMatch(d -> d.what().startsWith("Resonance")));
        owner.m_21008_(InteractionHand.OFF_HAND, blade);   // in the off hand it recovers and shows too
        ticks(40);
        // 41 shows the pool recovered from 40 while the blade sat in the off hand.
        assertTrue(mc.renderFrame(1.0F).drawn().stream().anyMatch(d -> d.what().equals("Resonance 41 / 100")));
        Main.stop();
    }
}
