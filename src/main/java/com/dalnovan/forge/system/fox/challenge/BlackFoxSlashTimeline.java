/*
 * Timing for the large slash. Each layer's lifetime drives a whole-layer brightness and a
 * per-point visibility, which starts when the 4-tick sweep reaches that point.
 */
package com.dalnovan.forge.system.fox.challenge;

/**
 * 大斩击的节拍：刀光在 {@link #SWEEP} tick 内扫过，各层按自己的寿命褪去；
 * 拖尾最长，从第 24 tick 起再漂移 14 tick。
 */
public final class BlackFoxSlashTimeline {
    public static final float SWEEP = 4.0F;

    /** 刀光的层：寿命（tick）与着色器里的层号。 */
    public enum Layer {
        CORE(12.0F, 0), BAND(16.0F, 1), HALO(20.0F, 2), TRAIL(38.0F, 3);

        public final float life;
        public final int shaderKind;

        Layer(float life, int shaderKind) {
            this.life = life;
            this.shaderKind = shaderKind;
        }
    }

    /** 整层的亮度：1 tick 内亮起，其后按剩余寿命的平方衰减。 */
    public static float brightness(float age, Layer layer) {
        if (age < 0.0F || age >= layer.life) return 0.0F;
        float remaining = 1.0F - age / layer.life;
        // E.g. CORE at age 6 gives min(1, 6.25) × 0.5² = 0.25.
        return Math.min(1.0F, age + 0.25F) * remaining * remaining;
    }

    /** 刀光沿 along（0 起点，1 终点）的可见度：扫到之前为 0，其后在本层寿命的最后 6 tick 淡出。 */
    public static float visibility(float age, float along, Layer layer) {
        if (along < 0.0F || along > 1.0F) return 0.0F;
        // The point at along 0.5 is reached at tick 2, and the end point at tick 4.
        float local = age - along * SWEEP;
        if (local < 0.0F || local >= layer.life) return 0.0F;
        // E.g. TRAIL at local 35 gives (38 - 35) / 6 = 0.5.
        return Math.min(1.0F, (layer.life - local) / 6.0F);
    }

    private BlackFoxSlashTimeline() {}
}
