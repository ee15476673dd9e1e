/*
 * Boots a client with its server through Main and checks the danmaku client path. Key presses cast
 * the selected spell card and cycle the selection. The client's auto-availability, binding and
 * mastery follow the local player's maid and sword. Another player's casts and state stay off the
 * local client, air swings fire rate-limited salvos, and seal glyphs draw until they expire. Tests
 * advance time with Main.tick, count shots through DanmakuKit.shots, and count glyph quads
 * recorded by BufferUploader, reset before the tick being measured; Main.stop sits in finally
 * blocks, so the client stops even after a failed assertion.
 */
package com.dalnovan.forge.system.danmaku;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.client.DanmakuClientState;
import com.dalnovan.forge.client.DanmakuWorldVisuals;
import com.dalnovan.forge.init.ModItems;
import com.dalnovan.forge.network.DanmakuNetwork;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.resonance.ResonanceService;

import java.nio.file.Path;

import com.mojang.blaze3d.vertex.BufferUploader;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DanmakuClientTest {
    /**
     * Key codes passed to pressKey: CAST fires the selected card, and NEXT moves the selection to
     * the following card.
     */
    private static final int CAST = 82;
    private static final int NEXT = 71;

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) Main.tick();
    }

    /** Presses a key and lets a tick handle it; first waits out the cast packet limit (50 ms of real time). */
    private static void press(int key) throws InterruptedException {
        // Sleeping 60 ms leaves a margin over the 50 ms limit between cast packets.
        Thread.sleep(60);
        Minecraft.m_91087_().pressKey(key);
        Main.tick();
    }

    @Test
    void castKeyFiresTheSelectedUnlockedCardForItsCostWithCooldownWavesAndCues(@TempDir Path dir) throws Exception {
        var mc = Main.boot(dir);
        try {
            var owner = mc.gameMode.serverPlayer();
            var sword = DanmakuKit.armed(owner, 6);
            String binding = ContractCarrierData.getBindingId(sword);
            int full = ResonanceService.current(owner, sword, binding);
            Main.tick();

            press(CAST);                                        // NEEDLE: 6 pellets now, 6 more in the second wave
            // Resonance falls from its full value by exactly the NEEDLE cost.
            assertEquals(full - DanmakuResonanceCostPolicy.cost(DanmakuForm.NEEDLE), ResonanceService.current(owner, sword, binding));
            assertTrue(mc.f_91074_.receivedMessages().stream().anyMatch(m -> m.getString().equals("Spell card: Needle")));
            assertTrue(DanmakuWorldVisuals.size() > 0);
            press(CAST);                                        // within the 8-tick cooldown: refused
            assertEquals(full - DanmakuResonanceCostPolicy.cost(DanmakuForm.NEEDLE), ResonanceService.current(owner, sword, binding));
            ticks(10);
            // Six shots after 10 ticks, twelve after 16 more, and still twelve after 30 more.
            assertEquals(6, DanmakuKit.shots(owner).size());
            ticks(16);
            assertEquals(12, DanmakuKit.shots(owner).size());
            ticks(30);
            assertEquals(12, DanmakuKit.shots(owner).size());   // two waves, no more

            press(NEXT);
            assertEquals(DanmakuForm.FLOWER, DanmakuClientState.selected());
            press(NEXT);
            press(NEXT);                                        // FANTASY is locked below mastery 10: back to NEEDLE
            assertEquals(DanmakuForm.NEEDLE, DanmakuClientState.selected());
            int before = ResonanceService.current(owner, sword, binding);
            // The FANTASY cast is sent over the network directly, bypassing the client's
            // selection, and the server must leave resonance unchanged.
            DanmakuNetwork.cast(DanmakuForm.FANTASY);
            assertEquals(before, ResonanceService.current(owner, sword, binding));

            // With resonance at 0, a cast press followed by 3 ticks must add no shots.
            ResonanceService.set(owner, sword, binding, 0);
            int shots = DanmakuKit.shots(owner).size();
            press(CAST);
            ticks(3);
            assertEquals(shots, DanmakuKit.shots(owner).size());
        } finally {
            Main.stop();
        }
    }

    @Test
    void clientIsToldEnabledOnlyWhileTheStoredMaidWearsTheTalisman(@TempDir Path dir) {
        var mc = Main.boot(dir);
        try {
            var owner = mc.gameMode.serverPlayer();
            var sword = DanmakuKit.armed(owner, 6);
            Main.tick();
            assertTrue(DanmakuClientState.autoAvailable());
            assertEquals(ContractCarrierData.getBindingId(sword), DanmakuClientState.binding());
            // The mastery of 6 comes from armed(owner, 6).
            assertEquals(6, DanmakuClientState.mastery());

            // Holding a maid that wears the guardian ribbon instead of the talisman turns
            // auto-availability off.
            DanmakuKit.hold(owner, DanmakuKit.maid(owner, ModItems.GUARDIAN_RIBBON.get()));
            Main.tick();
            assertFalse(DanmakuClientState.autoAvailable());

            var maid = DanmakuKit.maid(owner, ModItems.MANKA_TALISMAN.get());
            DanmakuKit.hold(owner, maid);
            Main.tick();
            assertTrue(DanmakuClientState.autoAvailable());
            // Once the held maid is added to the world, auto-availability must go off within 11
            // ticks.
            owner.serverLevel().m_7967_(maid);
            for (int i = 0; i < 11; i++) Main.tick();
            assertFalse(DanmakuClientState.autoAvailable());
        } finally {
            Main.stop();
        }
    }

    @Test
    void aSecondPlayersEligibilityAndSpellCardsDoNotReachTheLocalClient(@TempDir Path dir) {
        var mc = Main.boot(dir);
        try {
            var owner = mc.gameMode.serverPlayer();
            var sword = DanmakuKit.armed(owner, 6);
            var other = ModTestServer.player(owner.m_20194_());
            // The second player is armed at mastery 10, yet the local client must still report the
            // owner's binding and mastery 6.
            DanmakuKit.armed(other, 10);
            Main.tick();
            assertEquals(ContractCarrierData.getBindingId(sword), DanmakuClientState.binding());
            assertEquals(6, DanmakuClientState.mastery());

            assertTrue(DanmakuCombatService.cast(other, DanmakuForm.FLOWER));
            assertTrue(DanmakuCombatService.cast(owner, DanmakuForm.FLOWER));
            Main.tick();
            // Resetting the recorded draws makes the next tick's frame the only one counted.
            BufferUploader.reset();
            Main.tick();
            assertEquals(1, glyphs("seal_flower"));             // the local seal once, not again through his copy
            // Exactly one "Spell card: Flower" message arrives, though both players cast.
            assertEquals(1, mc.f_91074_.receivedMessages().stream().filter(m -> m.getString().equals("Spell card: Flower")).count());
        } finally {
            Main.stop();
        }
    }

    @Test
    void swingAtNothingFiresTheUntargetedSalvoAtMostEveryFiveTicks(@TempDir Path dir) {
        var mc = Main.boot(dir);
        try {
            var owner = mc.gameMode.serverPlayer();
            DanmakuKit.armed(owner, 1);
            Main.tick();
            mc.startAttack();
            mc.startAttack();
            ticks(4);
            mc.startAttack();
            ticks(10);
            // Two swings in one tick and a third 4 ticks later give 4 shots, so only the first
            // fired.
            assertEquals(4, DanmakuKit.shots(owner).size());
            mc.startAttack();
            ticks(10);
            // A swing more than five ticks after the last salvo doubles the count to 8, so each
            // salvo here is 4 shots.
            assertEquals(8, DanmakuKit.shots(owner).size());
        } finally {
            Main.stop();
        }
    }

    /** The glyph quads drawn with the danmaku texture {@code name} since the last reset. */
    private static long glyphs(String name) {
        // Each draw to the named danmaku texture counts its vertices divided by 4 as quads, and
        // the counts are summed.
        return BufferUploader.drawn().stream()
                .filter(d -> d.target().equals("maid_weapon_danmaku:maid_weapon:textures/danmaku/" + name + ".png"))
                .mapToLong(d -> d.buffer().vertices().size() / 4).sum();
    }

    @Test
    void worldVisualEventsDrawTheirGlyphsUntilTheyExpire(@TempDir Path dir) throws Exception {
        var mc = Main.boot(dir);
        try {
            var owner = mc.gameMode.serverPlayer();
            DanmakuKit.armed(owner, 6);
            Main.tick();
            press(NEXT);
            press(CAST);                                        // FLOWER: two waves, 13 ticks apart
            BufferUploader.reset();
            Main.tick();
            // One seal is drawn on the tick after the cast.
            assertEquals(1, glyphs("seal_flower"));
            ticks(13);
            BufferUploader.reset();
            Main.tick();
            // Thirteen ticks on, the second wave adds a second seal.
            assertEquals(2, glyphs("seal_flower"));
            ticks(40);
            BufferUploader.reset();
            Main.tick();
            // Forty ticks later both have expired and none are drawn.
            assertEquals(0, glyphs("seal_flower"));
        } finally {
            Main.stop();
        }
    }
}
