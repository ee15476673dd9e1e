// Stand-in for Minecraft's SoundBuffer (com.mojang.blaze3d.audio.SoundBuffer): only what maid_weapon calls.
package com.mojang.blaze3d.audio;

import java.nio.ByteBuffer;
import javax.sound.sampled.AudioFormat;

public record SoundBuffer(ByteBuffer data, AudioFormat format) {}
