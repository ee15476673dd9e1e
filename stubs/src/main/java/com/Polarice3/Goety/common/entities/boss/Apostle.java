// Stand-in for Goety's Apostle (com.Polarice3.Goety.common.entities.boss.Apostle): two phases with a set-up between them,
// hit timers (moddedInvul after a hit, obsidianInvul while its obsidian shield holds) and a per-hit cap from its config.
package com.Polarice3.Goety.common.entities.boss;

import com.Polarice3.Goety.config.AttributesConfig;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class Apostle extends PathfinderMob implements Enemy {
    public int moddedInvul;
    public int obsidianInvul;
    private boolean secondPhase;
    /** Ticks of setting up the second phase, which starts below half health. */
    private int settingUpSecond;

    public Apostle(EntityType<? extends Apostle> type, Level level) {
        super(type, level);
        m_21051_(Attributes.f_22276_).m_22100_(320.0);
        m_21153_(320.0F);
    }

    public boolean isSecondPhase() { return secondPhase; }

    public boolean isSettingUpSecond() { return settingUpSecond > 0; }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (this.moddedInvul > 0 || this.obsidianInvul > 0 || settingUpSecond > 0) return false;
        boolean hurt = super.m_6469_(source, amount);
        if (hurt) moddedInvul = 10;
        if (hurt && !secondPhase && m_21223_() <= m_21233_() / 2.0F) {
            secondPhase = true;
            settingUpSecond = 60;
        }
        return hurt;
    }

    /** actuallyHurt: no hit takes more than the config's cap. */
    @Override protected void m_6475_(DamageSource source, float amount) {
        super.m_6475_(source, Math.min(amount, AttributesConfig.ApostleDamageCap.get().floatValue()));
    }

    @Override public void m_8119_() {
        super.m_8119_();
        if (moddedInvul > 0) moddedInvul--;
        if (obsidianInvul > 0) obsidianInvul--;
        if (settingUpSecond > 0) settingUpSecond--;
    }
}
