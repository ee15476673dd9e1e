// Stand-in for Minecraft's Projectile (net.minecraft.world.entity.projectile.Projectile): a shot with an owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** getOwner */
    public Entity m_19749_() { return owner; }

    public Entity getOwner() { return m_19749_(); }

    /** setOwner */
    public void m_5602_(Entity owner) { this.owner = owner; }

    public void setOwner(Entity owner) { m_5602_(owner); }

    /** shoot: flies along (x, y, z) at {@code velocity} blocks a tick, spread by {@code inaccuracy}; faces that way. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        java.util.Random random = new java.util.Random();
        Vec3 motion = new Vec3(x, y, z).m_82541_().m_82520_(random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy).m_82490_(velocity);
        m_20256_(motion);
        m_146922_((float) Math.toDegrees(Math.atan2(-motion.f_82479_, motion.f_82481_)));
        f_19812_ = true;
    }
}
