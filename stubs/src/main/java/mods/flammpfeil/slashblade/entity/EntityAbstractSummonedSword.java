// Stand-in for SlashBlade's summoned sword (mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword): a sword that
// flies straight, hurts the first living thing in its path (not its owner) and is gone; it stops at a block unless no-clip,
// and lasts 100 ticks at most.
package mods.flammpfeil.slashblade.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class EntityAbstractSummonedSword extends Projectile {
    private double damage = 1.0D;
    private int color = 0x3333FF;

    public EntityAbstractSummonedSword(EntityType<? extends EntityAbstractSummonedSword> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    public void setDamage(double damage) { this.damage = damage; }

    public void setColor(int color) { this.color = color; }

    public boolean isNoClip() { return f_19794_; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (m_9236_().m_5776_()) return;
        if (f_19797_ > 100) {
            m_146870_();
            return;
        }
        Vec3 motion = m_20184_();
        for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82369_(motion),
                target -> target != m_19749_() && target.m_6084_())) {
            m_5790_(new EntityHitResult(target, target.m_20182_()));
            if (m_213877_()) return;
        }
        Vec3 to = m_20182_().m_82549_(motion);
        if (!isNoClip() && m_9236_().m_45547_(new ClipContext(m_20182_(), to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.BLOCK) {
            m_146870_();
            return;
        }
        m_146884_(to);
    }

    /** onHitEntity */
    protected void m_5790_(EntityHitResult hit) { doForceHitEntity(hit.m_82443_()); }

    /** Hurts the target with this sword's damage, as thrown by its owner, and ends the sword. */
    public void doForceHitEntity(Entity target) {
        target.m_6469_(m_269291_().m_269104_(this, m_19749_()), (float) damage);
        m_146870_();
    }
}
