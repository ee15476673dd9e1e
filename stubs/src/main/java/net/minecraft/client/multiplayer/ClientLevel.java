// Stand-in for Minecraft's ClientLevel (net.minecraft.client.multiplayer.ClientLevel): only what maid_weapon calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** The client's level: its own entities and clock; its sounds go to the client's sound manager. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** playLocalSound */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch, boolean distanceDelay) {
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, new Vec3(x, y, z)));
    }

    /**
     * The sky effects registered for this level's dimension type (each level here has the type of the same id),
     * else the overworld's.
     */
    public DimensionSpecialEffects effects() {
        return Minecraft.m_91087_().dimensionEffects.getOrDefault(m_46472_().m_135782_(),
                new DimensionSpecialEffects.OverworldEffects());
    }
}
