// Stand-in for Minecraft's SoundManager (net.minecraft.client.sounds.SoundManager): only what maid_weapon calls.
package net.minecraft.client.sounds;

import com.mojang.blaze3d.audio.Channel;
import com.mojang.blaze3d.audio.SoundBuffer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.client.event.sound.PlaySoundSourceEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Plays no audio: each played sound gets a channel, PlaySoundSourceEvent is posted so listeners can attach a
 * buffer, and the sound stays active while its channel plays (the buffer's length in ticks) or until stopped.
 * Everything played is recorded.
 */
public final class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final Map<SoundInstance, Channel> channels = new LinkedHashMap<>();
    private final Map<SoundInstance, Integer> ticksLeft = new LinkedHashMap<>();

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        Channel channel = new Channel();
        channels.put(sound, channel);
        MinecraftForge.EVENT_BUS.post(new PlaySoundSourceEvent(sound, channel));
        if (channel.playing()) {
            ticksLeft.put(sound, lengthInTicks(channel.buffer()));
        } else {
            ticksLeft.remove(sound);
        }
    }

    public void m_120399_(SoundInstance sound) {
        Channel channel = channels.get(sound);
        if (channel != null) {
            channel.stop();
        }
        ticksLeft.remove(sound);
    }

    public boolean m_120403_(SoundInstance sound) {
        return ticksLeft.containsKey(sound);
    }

    /** One client tick: ticks tickable sounds, ends the stopped and the finished ones. */
    public void tick() {
        for (SoundInstance sound : List.copyOf(ticksLeft.keySet())) {
            if (sound instanceof AbstractTickableSoundInstance tickable) {
                tickable.m_7788_();
                if (tickable.isStopped()) {
                    m_120399_(sound);
                    continue;
                }
            }
            int left = ticksLeft.get(sound) - 1;
            if (left <= 0) {
                m_120399_(sound);
            } else {
                ticksLeft.put(sound, left);
            }
        }
    }

    public List<SoundInstance> played() {
        return List.copyOf(played);
    }

    public Channel channel(SoundInstance sound) {
        return channels.get(sound);
    }

    private static int lengthInTicks(SoundBuffer buffer) {
        var format = buffer.format();
        double seconds = buffer.data().remaining() / (format.getFrameRate() * format.getFrameSize());
        return Math.max(1, (int) Math.ceil(seconds * 20.0));
    }
}
