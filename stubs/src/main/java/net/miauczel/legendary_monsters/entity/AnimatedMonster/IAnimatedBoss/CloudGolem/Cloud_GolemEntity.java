// Stand-in for Legendary Monsters' Cloud Golem (…IAnimatedBoss.CloudGolem.Cloud_GolemEntity): sleeps or rages, and after
// each hit stays invulnerable for GolemInvulnerabilityTime ticks.
package net.miauczel.legendary_monsters.entity.AnimatedMonster.IAnimatedBoss.CloudGolem;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.OriginClasses.IAnimatedBoss;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Cloud_GolemEntity extends IAnimatedBoss {
    public int GolemInvulnerabilityTime;
    /** It sleeps only by its AI, which this host does not run. */
    private boolean sleep;
    private boolean angry;

    public Cloud_GolemEntity(EntityType<? extends Cloud_GolemEntity> type, Level level) {
        super(type, level, 300.0F);
    }

    public boolean isSleep() { return sleep; }

    public boolean isAngry() { return angry; }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (this.GolemInvulnerabilityTime > 0) return false;
        boolean hurt = super.m_6469_(source, amount);
        if (hurt) {
            GolemInvulnerabilityTime = 20;
            angry = true;
        }
        return hurt;
    }

    @Override public void m_8119_() {
        super.m_8119_();
        if (GolemInvulnerabilityTime > 0) GolemInvulnerabilityTime--;
    }
}
