// Stand-in for Legendary Monsters' Obliterator (…IAnimatedBoss.TheObliterator.TheObliteratorEntity): two phases, parries
// while parrying, and after each hit stays invulnerable for InvulnerabilityTime ticks.
package net.miauczel.legendary_monsters.entity.AnimatedMonster.IAnimatedBoss.TheObliterator;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.OriginClasses.IAnimatedBoss;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class TheObliteratorEntity extends IAnimatedBoss {
    public int InvulnerabilityTime;
    /** It parries only by its AI, which this host does not run. */
    private boolean parrying;

    public TheObliteratorEntity(EntityType<? extends TheObliteratorEntity> type, Level level) {
        super(type, level, 400.0F);
    }

    public boolean isParrying() { return parrying; }

    public boolean canParry() { return parrying; }

    /** The second phase starts below half health; the transition (state 19) takes reduced damage. */
    public boolean canReduceDamageDuringPhaseTransition() { return getAttackState() == 19; }

    public int getPhase() { return m_21223_() < m_21233_() / 2.0F ? 2 : 1; }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (InvulnerabilityTime > 0 || parrying) return false;
        boolean hurt = super.m_6469_(source, amount);
        if (hurt) InvulnerabilityTime = 15;
        return hurt;
    }

    @Override public void m_8119_() {
        super.m_8119_();
        if (InvulnerabilityTime > 0) InvulnerabilityTime--;
    }
}
