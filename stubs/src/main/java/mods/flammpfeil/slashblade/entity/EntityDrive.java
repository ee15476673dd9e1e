// Stand-in for SlashBlade's drive (mods.flammpfeil.slashblade.entity.EntityDrive): a flying slash that passes through
// what it cuts, hurting each living thing it meets once (not its owner), until its lifetime ends.
package mods.flammpfeil.slashblade.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class EntityDrive extends Projectile {
    private final Set<Entity> struck = new HashSet<>();
    private double damage = 1.0D;
    private int color = 0x3333FF;
    private float baseSize = 1.0F;
    private float lifetime = 10.0F;
    private float rotationRoll;
    private boolean critical;

    public EntityDrive(EntityType<? extends EntityDrive> type, Level level) {
        super(type, level);
        m_20242_(true);
        f_19794_ = true;
    }

    public void setDamage(double damage) { this.damage = damage; }

    public void setColor(int color) { this.color = color; }

    public void setBaseSize(float size) { baseSize = size; }

    public void setLifetime(float ticks) { lifetime = ticks; }

    public void setRotationRoll(float roll) { rotationRoll = roll; }

    public void setIsCritical(boolean critical) { this.critical = critical; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (m_9236_().m_5776_()) return;
        if (f_19797_ > lifetime) {
            m_146870_();
            return;
        }
        m_146884_(m_20182_().m_82549_(m_20184_()));
        for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(baseSize - 1.0F),
                target -> target != m_19749_() && target.m_6084_() && !struck.contains(target))) {
            struck.add(target);
            m_5790_(new EntityHitResult(target, target.m_20182_()));
        }
    }

    /** onHitEntity: the drive's damage as thrown by its owner, half again on a critical. */
    protected void m_5790_(EntityHitResult hit) {
        hit.m_82443_().m_6469_(m_269291_().m_269104_(this, m_19749_()), (float) (critical ? damage * 1.5D : damage));
    }
}
