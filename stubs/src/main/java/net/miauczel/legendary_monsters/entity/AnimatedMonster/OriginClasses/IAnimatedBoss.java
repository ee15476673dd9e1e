// Stand-in for Legendary Monsters' boss base (net.miauczel.legendary_monsters.entity.AnimatedMonster.OriginClasses.IAnimatedBoss):
// an attack state, a per-hit damage cap and a hurt cooldown (hurtCD) counted after each hit.
package net.miauczel.legendary_monsters.entity.AnimatedMonster.OriginClasses;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public abstract class IAnimatedBoss extends PathfinderMob implements Enemy {
    /** Ticks of the hurt cooldown left: counted down after each hit, not a refusal. */
    public int hurtCD;
    private int attackState;

    protected IAnimatedBoss(EntityType<? extends IAnimatedBoss> type, Level level, float maxHealth) {
        super(type, level);
        m_21051_(Attributes.f_22276_).m_22100_(maxHealth);
        m_21153_(maxHealth);
    }

    public int getAttackState() { return attackState; }

    public void setAttackState(int state) { attackState = state; }

    /** The most one hit takes. */
    public double damageCap() { return 25.0; }

    /** Health taken past the hurt pipeline (no events, no cap). */
    public void addDamage(float amount, DamageSource source) {
        m_21153_(m_21223_() - amount);
        if (m_21223_() <= 0.0F) m_6667_(source);
    }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, (float) Math.min((double) amount, damageCap()));
        if (hurt) hurtCD = 10;
        return hurt;
    }

    @Override public void m_8119_() {
        super.m_8119_();
        if (hurtCD > 0) hurtCD--;
    }
}
