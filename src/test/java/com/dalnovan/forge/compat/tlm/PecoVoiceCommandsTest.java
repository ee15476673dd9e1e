/*
 * Checks the client /contractvoice commands against a peco sound pack built from generated WAV
 * clips. Clips go under tlm_sound_packs/littlemaid_peco/<event>/ before the client boots, so the
 * pack is read at start. The list command reports clip counts and index ranges per label, with
 * mob.maid.idle shown as "greeting" and mob.maid.tamed as "curious". A preview plays one clip by
 * index and reports an unavailable index without playing anything.
 */
package com.dalnovan.forge.compat.tlm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PecoVoiceCommandsTest {
    /** Writes {@code count} short mono clips of distinct lengths into the peco pack's folder for one sound event. */
    private static void clips(Path gameDir, String event, int count) throws Exception {
        var folder = Files.createDirectories(gameDir.resolve("tlm_sound_packs/littlemaid_peco").resolve(event));
        // 22050 Hz, 16-bit, mono, signed, little-endian.
        var format = new AudioFormat(22050, 16, 1, true, false);
        for (int i = 0; i < count; i++) {
            // Clip i holds 2205 × (i + 2) samples of 2 bytes, so clips 0, 1 and 2 are 8820, 13230
            // and 17640 bytes long and can be told apart by size.
            var pcm = new byte[2 * 2205 * (i + 2)];
            // Only the odd byte of each sample, the high byte in little-endian order, is set: a
            // small sine whose frequency rises with i.
            for (int s = 0; s < pcm.length / 2; s++) pcm[2 * s + 1] = (byte) (40 * Math.sin(s * (0.05 + 0.02 * i)));
            // The frame count is the byte count over 2 because each mono 16-bit frame is 2 bytes.
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2),
                    AudioFileFormat.Type.WAVE, folder.resolve("clip" + i + ".wav").toFile());
        }
    }

    @Test
    void listsAndPreviewsThePecoClips(@TempDir Path dir) throws Exception {
        clips(dir, "mob.maid.idle", 3);
        clips(dir, "mob.maid.tamed", 2);
        Minecraft mc = Main.boot(dir);

        var list = Main.chat("/contractvoice list").split("\n");
        // One line per label plus a third line that the test counts but does not check.
        assertEquals(3, list.length);
        assertTrue(list[0].startsWith("PECO greeting: 3 clips (0–2) | acoustic shortlist: ["), list[0]);
        assertTrue(list[1].startsWith("PECO curious: 2 clips (0–1)"), list[1]);

        assertEquals("PECO preview: greeting / 1", Main.chat("/contractvoice preview greeting 1"));
        var sound = mc.m_91106_().played().get(0);
        assertEquals("touhou_little_maid:mob.maid.idle", sound.getLocation().toString());
        // 2 × 2205 × 3 = 13230 bytes is the length of clip1, which shows that index 1 played the
        // second generated clip.
        assertEquals(2 * 2205 * 3, mc.m_91106_().channel(sound).buffer().data().remaining());

        assertEquals("PECO sample unavailable: greeting / 9", Main.chat("/contractvoice preview greeting 9"));
        // The refused index 9 (greeting only has 0–2) adds no sound, so only the first preview was
        // played.
        assertEquals(1, mc.m_91106_().played().size());
        Main.stop();
    }
}
