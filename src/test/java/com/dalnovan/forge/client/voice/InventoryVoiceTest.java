/*
 * Checks which maid voice plays as a contract sword is lifted repeatedly in the inventory. Three
 * WAV clips of different lengths are written into a sound pack, and each played sound is
 * identified by its buffer size. The game clock is taken over through Util.timeSource, so the time
 * between lifts is exact. All three voice chances are forced to 1.0 so every trigger plays. The
 * finally block puts the chances back and stops the client even when an assertion fails.
 */
package com.dalnovan.forge.client.voice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnovan.common.ContractVoiceClientConfig;
import com.dalnovan.forge.compat.tlm.ContractMaidStorage;
import com.dalnovan.forge.init.ModItems;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InventoryVoiceTest {
    /** A loud mono clip of {@code frames} frames at 22050 Hz in the peco pack's folder for a sound event. */
    private static void clip(Path dir, String event, int frames) throws Exception {
        // Clips for one event share a folder, and the frame count names the file, so the two idle
        // clips do not clash.
        var folder = Files.createDirectories(dir.resolve("tlm_sound_packs/littlemaid_peco").resolve(event));
        // 16-bit mono uses two bytes per frame.
        var pcm = new byte[2 * frames];
        // The format is little-endian, so the odd index is each sample's high byte. Amplitude 40
        // there gives a peak near 40 × 256 = 10240.
        for (int s = 0; s < frames; s++) pcm[2 * s + 1] = (byte) (40 * Math.sin(s * 0.05));
        // Length in seconds is frames / 22050: 35280 gives 1.6 s and 19845 gives 0.9 s.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(22050, 16, 1, true, false),
                frames), AudioFileFormat.Type.WAVE, folder.resolve(frames + ".wav").toFile());
    }

    /**
     * Fake time in milliseconds, shared by until() and the time source. It starts well above zero.
     */
    private static long clock = 1_000_000L;

    /** Lets the client's sounds end, then moves the game clock on to {@code ms}. */
    private static void until(long ms) {
        // Forty client ticks let any playing sound end before the clock jumps.
        for (int i = 0; i < 40; i++) Main.tick();
        // Math.max keeps the clock from moving backwards.
        clock = Math.max(clock, ms);
    }

    @Test
    void liftsGreetThenCuriousThenPlayful(@TempDir Path dir) throws Exception {
        clip(dir, "mob.maid.idle", 35280);   // 1.6 s: the greeting shortlist
        clip(dir, "mob.maid.idle", 19845);   // 0.9 s: the playful shortlist
        clip(dir, "mob.maid.tamed", 22050);  // 1.0 s: curious
        // The time source answers in nanoseconds, so clock × 1,000,000 makes clock count
        // milliseconds.
        Util.timeSource = () -> clock * 1_000_000L;
        Minecraft mc = Main.boot(dir);
        var chances = List.of(ContractVoiceClientConfig.GREETING_CHANCE, ContractVoiceClientConfig.CURIOUS_CHANCE,
                ContractVoiceClientConfig.PLAYFUL_CHANCE);
        // Saves the configured chances so the finally block can restore them.
        var saved = chances.stream().map(c -> c.get()).toList();
        chances.forEach(c -> c.set(1.0));
        try {
            var owner = mc.gameMode.serverPlayer();
            var maid = new CompoundTag();
            // The Owner tag is set to the test player's UUID.
            maid.m_128362_("UUID", UUID.randomUUID());
            maid.m_128362_("Owner", owner.m_20148_());
            var blade = new ItemStack(ModItems.MAID_SWORD.get());
            assertTrue(ContractMaidStorage.commit(owner, blade, maid));
            owner.m_150109_().m_6836_(9, blade);
            // One client tick after the server-side inventory change, before the screen opens.
            Main.tick();
            mc.setScreen(new InventoryScreen(mc.f_91074_));

            mc.clickSlot(9);                          // lift: greeting
            long lifted = Util.m_137550_();
            until(lifted + 1000);
            mc.clickSlot(9);                          // put down: silent
            until(lifted + 2400);                     // the bridge's voice spacing, within the 1.8 s re-lift window
            mc.clickSlot(9);                          // quick re-lift: curious
            lifted = Util.m_137550_();
            until(lifted + 1000);
            mc.clickSlot(9);
            until(lifted + 2400);
            mc.clickSlot(9);                          // third rapid lift: playful

            // Sounds played during the clicks, in order.
            var played = mc.m_91106_().played();
            assertEquals(List.of("touhou_little_maid:mob.maid.idle", "touhou_little_maid:mob.maid.tamed",
                    "touhou_little_maid:mob.maid.idle"), played.stream().map(s -> s.getLocation().toString()).toList());
            // Buffer sizes tell the clips apart where event names cannot: 70560 bytes is the 1.6 s
            // greeting, 44100 is curious and 39690 is the 0.9 s playful clip.
            assertEquals(List.of(2 * 35280, 2 * 22050, 2 * 19845), played.stream()
                    .map(s -> mc.m_91106_().channel(s).buffer().data().remaining()).toList());
        } finally {
            for (int i = 0; i < 3; i++) chances.get(i).set(saved.get(i));
            Main.stop();
        }
    }
}
