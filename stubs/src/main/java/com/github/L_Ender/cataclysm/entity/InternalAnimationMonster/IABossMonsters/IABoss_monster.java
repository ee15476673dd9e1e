// Stand-in for Cataclysm's boss base (com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.IABoss_monster):
// a per-hit cap (DamageCap) and a damage bucket: within its window the hits together take at most DamageCap; the bucket drains
// DpsCap per second. Damage tagged cataclysm:bypasses_hurt_time skips the bucket.
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public abstract class IABoss_monster extends PathfinderMob implements Enemy {
    private static final TagKey<DamageType> BYPASSES_HURT_TIME =
            TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("cataclysm", "bypasses_hurt_time"));
    private float damageBucket;

    protected IABoss_monster(EntityType<? extends IABoss_monster> type, Level level, float maxHealth) {
        super(type, level);
        m_21051_(Attributes.f_22276_).m_22100_(maxHealth);
        m_21153_(maxHealth);
    }

    public float DamageCap() { return 22.0F; }

    public float DpsCap() { return 11.0F; }

    /** Farther attackers than this are out of the boss's reach. */
    public double RangeLimit() { return 30.0; }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        float capped = Math.min(amount, DamageCap());
        boolean bucketed = !source.m_269533_(BYPASSES_HURT_TIME);
        if (bucketed && damageBucket + capped > DamageCap())
            capped = DamageCap() - damageBucket > 0 ? DamageCap() - damageBucket : 0.1F;
        boolean hurt = super.m_6469_(source, capped);
        if (hurt && bucketed) damageBucket += capped;
        return hurt;
    }

    @Override public void m_8119_() {
        super.m_8119_();
        damageBucket = Math.max(0.0F, damageBucket - DpsCap() / 20.0F);
    }
}
