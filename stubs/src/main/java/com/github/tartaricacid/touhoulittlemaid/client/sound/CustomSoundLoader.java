// Stand-in for Touhou Little Maid's CustomSoundLoader (com.github.tartaricacid.touhoulittlemaid.client.sound): only what maid_weapon calls.
package com.github.tartaricacid.touhoulittlemaid.client.sound;

import com.github.tartaricacid.touhoulittlemaid.client.sound.data.SoundCache;
import com.github.tartaricacid.touhoulittlemaid.client.sound.data.SoundData;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import net.minecraft.resources.ResourceLocation;

/**
 * Sound packs as folders of WAV files: {@code <root>/<pack id>/<sound event path>/*.wav}, clips in file name
 * order, events in the {@code touhou_little_maid} namespace. The root is the system property
 * {@code tlm.soundPackDir}, else {@code <game dir>/tlm_sound_packs}.
 */
public final class CustomSoundLoader {
    public static final String ROOT_PROPERTY = "tlm.soundPackDir";
    private static final Map<String, SoundCache> CACHES = new ConcurrentHashMap<>();

    public static SoundCache getSoundCache(String id) {
        return CACHES.get(id);
    }

    /** (Re)reads every pack; each read makes new cache objects. */
    public static void reloadSoundPack(Path gameDir) {
        String configured = System.getProperty(ROOT_PROPERTY);
        Path root = configured != null ? Path.of(configured) : gameDir.resolve("tlm_sound_packs");
        CACHES.clear();
        if (!Files.isDirectory(root)) return;
        try (Stream<Path> packs = Files.list(root)) {
            for (Path pack : packs.filter(Files::isDirectory).sorted().toList()) {
                CACHES.put(pack.getFileName().toString(), readPack(pack));
            }
        } catch (IOException e) {
            LogUtils.getLogger().warn("Cannot read sound packs in {}", root, e);
        }
    }

    private static SoundCache readPack(Path pack) throws IOException {
        Map<ResourceLocation, List<SoundData>> buffers = new HashMap<>();
        try (Stream<Path> events = Files.list(pack)) {
            for (Path event : events.filter(Files::isDirectory).sorted().toList()) {
                List<SoundData> clips = new ArrayList<>();
                try (Stream<Path> files = Files.list(event)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".wav")).sorted().toList()) {
                        try (AudioInputStream in = AudioSystem.getAudioInputStream(file.toFile())) {
                            clips.add(new SoundData(ByteBuffer.wrap(in.readAllBytes()), in.getFormat()));
                        } catch (UnsupportedAudioFileException | IOException e) {
                            LogUtils.getLogger().warn("Skipping unreadable clip {}", file, e);
                        }
                    }
                }
                buffers.put(new ResourceLocation("touhou_little_maid", event.getFileName().toString()),
                        List.copyOf(clips));
            }
        }
        return new SoundCache(Map.copyOf(buffers));
    }

    private CustomSoundLoader() {}
}
