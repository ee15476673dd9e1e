// Stand-in for Minecraft's ParticleTypes (net.minecraft.core.particles.ParticleTypes): the particles maid_weapon sends, named by their SRG ids.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * Each type here is only a record with a name, whereas Minecraft's carry no name and are told
     * apart by registry id.
     */
    public static final SimpleParticleType f_123745_ = new SimpleParticleType("f_123745_");
    public static final SimpleParticleType f_123789_ = new SimpleParticleType("f_123789_");
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("f_123760_");
    public static final SimpleParticleType f_123808_ = new SimpleParticleType("f_123808_");
    public static final SimpleParticleType f_123809_ = new SimpleParticleType("f_123809_");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("f_123810_");
    public static final SimpleParticleType f_123766_ = new SimpleParticleType("f_123766_");
    public static final SimpleParticleType f_276452_ = new SimpleParticleType("f_276452_");
    public static final SimpleParticleType HEART = new SimpleParticleType("heart");

    private ParticleTypes() {
    }
}
