// Stand-in for Minecraft's SimpleParticleType (net.minecraft.core.particles.SimpleParticleType): a particle without options.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {
}
