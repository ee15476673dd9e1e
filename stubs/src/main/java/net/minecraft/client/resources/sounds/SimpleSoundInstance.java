// Stand-in for Minecraft's SimpleSoundInstance (net.minecraft.client.resources.sounds): a sound played at a point.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public record SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, Vec3 position)
        implements SoundInstance {
    @Override
    public ResourceLocation getLocation() {
        return event.m_11660_();
    }

    @Override
    public SoundSource getSource() {
        return source;
    }
}
