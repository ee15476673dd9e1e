// Stand-in for Minecraft's SoundInstance (net.minecraft.client.resources.sounds.SoundInstance): only what maid_weapon calls.
package net.minecraft.client.resources.sounds;

import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    static Random m_235150_() {
        return new Random();
    }

    ResourceLocation getLocation();

    SoundSource getSource();
}
