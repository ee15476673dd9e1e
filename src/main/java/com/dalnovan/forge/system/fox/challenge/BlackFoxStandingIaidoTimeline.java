/*
 * Aligns the standing iaido's skill clock with the draw animation and names the skills that use
 * the draw pose.
 */
package com.dalnovan.forge.system.fox.challenge;

/** 居合（原地拔刀）的姿势节拍：第 50 tick 突进出手，对齐拔刀动作的出鞘。 */
public final class BlackFoxStandingIaidoTimeline {
    public static final int LUNGE = 50;

    /** 摆出拔刀姿势的招式：居合与次元斩。 */
    public static boolean pose(BlackFoxFight.Skill skill) {
        return skill == BlackFoxFight.Skill.STANDING_IAIDO || skill == BlackFoxFight.Skill.DIMENSION_STRIKE;
    }

    /** 招式时间换算为拔刀动作的时间。 */
    public static float poseAge(float age) {
        // Skill age 50 maps to 84, the release tick.
        return age - LUNGE + BlackFoxIaidoTimeline.RELEASE;
    }

    private BlackFoxStandingIaidoTimeline() {}
}
