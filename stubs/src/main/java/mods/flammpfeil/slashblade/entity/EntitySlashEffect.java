// Stand-in for SlashBlade's slash effect (mods.flammpfeil.slashblade.entity.EntitySlashEffect): a slash drawn where it is
// put for its lifetime; with damage above 0 it cuts each living thing within its size once when it appears, as an attack
// by its owner with the slash as the direct cause.
package mods.flammpfeil.slashblade.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class EntitySlashEffect extends Projectile {
    private double damage = 1.0D;
    private int color = 0x3333FF;
    private int lifetime = 10;
    private float baseSize = 1.0F;
    private float rotationRoll;
    /** No sound plays in this host; a muted effect would not play its swing sound. */
    private boolean mute;

    public EntitySlashEffect(EntityType<? extends EntitySlashEffect> type, Level level) {
        super(type, level);
        m_20242_(true);
        f_19794_ = true;
    }

    public void setDamage(double damage) { this.damage = damage; }

    public void setColor(int color) { this.color = color; }

    public void setLifetime(int ticks) { lifetime = ticks; }

    public void setBaseSize(float size) { baseSize = size; }

    public void setRotationRoll(float roll) { rotationRoll = roll; }

    public void setMute(boolean mute) { this.mute = mute; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (m_9236_().m_5776_()) return;
        if (f_19797_ == 1 && damage > 0.0D) {
            for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(baseSize),
                    target -> target != m_19749_() && target.m_6084_())) {
                m_5790_(new EntityHitResult(target, target.m_20182_()));
            }
        }
        if (f_19797_ >= lifetime) m_146870_();
    }

    /** onHitEntity: the slash's damage as its owner's attack (a player's or a mob's), the slash its direct entity. */
    protected void m_5790_(EntityHitResult hit) {
        DamageSource attack = m_19749_() instanceof Player player ? m_269291_().m_269075_(player) : m_269291_().m_269333_((LivingEntity) m_19749_());
        hit.m_82443_().m_6469_(new DamageSource(attack.m_269150_(), this, m_19749_()), (float) damage);
    }
}
