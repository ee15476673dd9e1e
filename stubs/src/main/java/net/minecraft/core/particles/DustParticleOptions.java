// Stand-in for Minecraft's DustParticleOptions (net.minecraft.core.particles.DustParticleOptions): coloured dust.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {
}
