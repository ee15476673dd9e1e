// Stand-in for Touhou Little Maid's SoundCache (com.github.tartaricacid.touhoulittlemaid.client.sound.data): only what maid_weapon calls.
package com.github.tartaricacid.touhoulittlemaid.client.sound.data;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The clips of one sound pack, by sound event. */
public record SoundCache(Map<ResourceLocation, List<SoundData>> buffers) {}
