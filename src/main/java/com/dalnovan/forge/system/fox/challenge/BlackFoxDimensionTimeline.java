/*
 * Maps a global dimension-strike tick onto 34-tick rounds and gives each round's hit, lock and
 * pose ticks; the third round strikes later.
 */
package com.dalnovan.forge.system.fox.challenge;

/** 次元斩的节拍：三轮，每轮 34 tick；第三轮为重击，出手更晚。 */
public final class BlackFoxDimensionTimeline {
    public static final int ROUND = 34;
    public static final int ROUNDS = 3;

    /** 本轮内的 tick（1 起）。 */
    public static float localAge(float global) {
        // Ticks below 1 pass through unchanged; e.g. global 35 gives (34 % 34) + 1 = 1, the first
        // tick of round two.
        return global < 1.0F ? global : (global - 1.0F) % ROUND + 1.0F;
    }

    public static boolean heavy(float global) {
        // The round index is (global - 1) / 34; e.g. global 69 gives 68 / 34 = 2, which is ROUNDS
        // - 1, the heavy round.
        return (int) ((Math.max(1.0F, global) - 1.0F) / ROUND) >= ROUNDS - 1;
    }

    /** 本轮出手的 tick。 */
    public static int hitAge(float global) {
        return heavy(global) ? 30 : 24;
    }

    /** 本轮最后一次锁定方向的 tick。 */
    public static int lockAge(float global) {
        return hitAge(global) - 6;
    }

    /** 拔刀姿势的时间：本轮出手对齐拔刀动作的出鞘时刻，浮现（第 16 tick）前的部分不在蓄力内。 */
    public static float poseAge(float global) {
        float local = localAge(global);
        // E.g. hit 24 and local 20 give 84 - 4 = 80, so the draw pose reaches its release tick
        // exactly on the hit.
        return local < 16.0F ? 0.0F : BlackFoxIaidoTimeline.RELEASE - (hitAge(global) - local);
    }

    private BlackFoxDimensionTimeline() {}
}
