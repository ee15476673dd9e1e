/*
 * Turns the draw animation's own tick into charge state, progress and light alphas for the 34-tick
 * window from 50 to 84.
 */
package com.dalnovan.forge.system.fox.challenge;

/** 拔刀动作的蓄力节拍（动作自身的 tick）：第 50 tick 起蓄力，第 84 tick 出鞘。 */
public final class BlackFoxIaidoTimeline {
    public static final int CHARGE = 50;
    public static final int RELEASE = 84;

    public static boolean charging(float age) {
        return age >= CHARGE && age < RELEASE;
    }

    /** 蓄力进度 0–1。 */
    public static float progress(float age) {
        // E.g. age 67 gives (67 - 50) / 34 = 0.5; ages outside the window clamp to 0 or 1.
        return Math.max(0.0F, Math.min(1.0F, (age - CHARGE) / (RELEASE - CHARGE)));
    }

    /** 汇聚光线：蓄力开始 6 tick 内淡入，出鞘前 3 tick 熄灭。 */
    public static float outerAlpha(float age) {
        if (!charging(age)) return 0.0F;
        // This is the product of a fade-in ramp and a fade-out ramp; e.g. at age 82 it is 1 × 2/3.
        return Math.min(1.0F, (age - CHARGE) / 6.0F) * Math.min(1.0F, (RELEASE - age) / 3.0F);
    }

    /** 手中的光核随进度变亮，出鞘前最亮。 */
    public static float coreAlpha(float age) {
        return charging(age) ? 0.25F + 0.75F * progress(age) : 0.0F;
    }

    /** 光线在一个周期内由 reach 处汇向手心。 */
    public static float radius(float cycle, float reach) {
        return reach * (1.0F - cycle);
    }

    private BlackFoxIaidoTimeline() {}
}
