// Stand-in for Cataclysm's Ignis (com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity): three boss
// phases by health, its shield, and the animation it plays on entering a phase (its strikes come from its AI, not run here).
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Ignis_Entity extends LLibrary_Boss_Monster {
    public static final String NO_ANIMATION = "no_animation";
    public static final String PHASE_2 = "phase_2";
    public static final String PHASE_3 = "phase_3";
    public static final String STRIKE = "strike";
    public static final String ULTIMATE_ATTACK = "ultimate_attack";
    private String animation = NO_ANIMATION;
    /** Blocking and the shield's break come from its AI, which this host does not run. */
    private boolean blocking;
    private boolean shieldBroken;
    private int animationTicks;
    private int phase;

    public Ignis_Entity(EntityType<? extends Ignis_Entity> type, Level level) {
        super(type, level, 340.0F);
    }

    public String getAnimation() { return animation; }

    public int getBossPhase() { return m_21223_() > m_21233_() * 2 / 3 ? 0 : m_21223_() > m_21233_() / 3 ? 1 : 2; }

    public boolean getIsBlocking() { return blocking; }

    public boolean getIsShield() { return !shieldBroken; }

    public boolean getIsShieldBreak() { return shieldBroken; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (getBossPhase() > phase) {
            phase = getBossPhase();
            animation = phase == 1 ? PHASE_2 : PHASE_3;
            animationTicks = 40;
        } else if (animationTicks > 0 && --animationTicks == 0) animation = NO_ANIMATION;
    }
}
