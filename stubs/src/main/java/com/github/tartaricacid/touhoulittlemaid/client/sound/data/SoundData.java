// Stand-in for Touhou Little Maid's SoundData (com.github.tartaricacid.touhoulittlemaid.client.sound.data): only what maid_weapon calls.
package com.github.tartaricacid.touhoulittlemaid.client.sound.data;

import java.nio.ByteBuffer;
import javax.sound.sampled.AudioFormat;

/** One decoded clip: its PCM bytes and their format. */
public record SoundData(ByteBuffer byteBuffer, AudioFormat audioFormat) {}
