/*
 * Pure timing and shape functions for drawing the boss's slashes. Melee cuts are swept along an
 * arc by age, while ranged slashes are only rescaled in speed and size.
 */
package com.dalnovan.forge.system.fox.challenge;

/**
 * 黑狐斩击的呈现：近战挥砍（试探、反击、侧闪、十字斩）在 {@link #MELEE_SWEEP} tick 内扫过 140° 的弧，
 * 其余斩击（次元斩等）按招式的速度与尺寸画成远程刀光。
 */
public final class BlackFoxSlashPresentation {
    public static final float MELEE_SWEEP = 3.0F;
    private static final float MELEE_ARC = (float) Math.toRadians(140.0);

    public static boolean melee(BlackFoxFight.Skill skill) {
        return skill == BlackFoxFight.Skill.PROBE_CUT || skill == BlackFoxFight.Skill.COUNTER_CUT || skill == BlackFoxFight.Skill.SIDESTEP_CUT
                || skill == BlackFoxFight.Skill.CROSS_CUT;
    }

    /** 远程刀光的播放速度。 */
    public static float speed(BlackFoxFight.Skill skill) {
        return switch (skill) {
            case DIMENSION_STRIKE -> 0.9F;
            default -> 1.0F;
        };
    }

    /** 远程刀光的尺寸。 */
    public static float scale(BlackFoxFight.Skill skill) {
        return switch (skill) {
            case DIMENSION_STRIKE -> 1.3F;
            default -> 1.0F;
        };
    }

    /** 按速度换算后的刀光时间。 */
    public static float visualAge(float raw, float speed) {
        // E.g. raw 10 at the dimension-strike speed of 0.9 gives 9, so that slash plays slower.
        return raw * speed;
    }

    /** 挥砍扫到弧上 length（0–1）处的时间。 */
    public static float arrival(float length) {
        return length * MELEE_SWEEP;
    }

    /** 弧上 length 处的角度（弧度，0 为正前方）。 */
    public static float meleeAngle(float length) {
        // Centres the arc straight ahead: length 0 is -70°, 0.5 is 0° and 1 is +70°.
        return (length - 0.5F) * MELEE_ARC;
    }

    /** 挥砍第 layer 层在 measure 处的不透明度：扫到时亮起，核心最短、拖尾最长。 */
    public static float meleeAlpha(float age, float measure, int layer) {
        // Each point lights up when the sweep reaches it; at measure 1 that is tick 3.
        float local = age - arrival(measure);
        float life = switch (layer) {
            case 0 -> 6.0F;
            case 1 -> 10.0F;
            case 2 -> 12.0F;
            default -> 13.0F;
        };
        if (local < 0.0F || local >= life) return 0.0F;
        float remaining = 1.0F - local / life;
        // Ramps from 0.2 to full within 0.4 tick, then fades with the square of the remaining
        // life; e.g. layer 0 at local 3 gives 1 × 0.5² = 0.25.
        return Math.min(1.0F, local / 0.5F + 0.2F) * remaining * remaining;
    }

    private BlackFoxSlashPresentation() {}
}
