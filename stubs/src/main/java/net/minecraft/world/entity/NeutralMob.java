// Stand-in for Minecraft's NeutralMob (net.minecraft.world.entity.NeutralMob): a mob that is angry only at some.
package net.minecraft.world.entity;

public interface NeutralMob {
    /** isAngryAt */
    boolean m_21674_(LivingEntity target);
}
