/*
 * Spell forms, each with the mastery level it needs and a cooldown in ticks.
 */
package com.dalnovan.forge.system.danmaku;

public enum DanmakuForm {
    NEEDLE(3, 8),
    FLOWER(5, 12),
    GUARD(6, 10),
    FANTASY(10, 20);

    private final int requiredLevel;
    private final int cooldownTicks;

    DanmakuForm(int requiredLevel, int cooldownTicks) {
        this.requiredLevel = requiredLevel;
        this.cooldownTicks = cooldownTicks;
    }

    public int requiredLevel() { return requiredLevel; }
    public int cooldownTicks() { return cooldownTicks; }
    public boolean unlocked(int mastery) { return mastery >= requiredLevel; }

    /**
     * Looks a form up by declaration index: 2 gives GUARD, while 4 or -1 gives null.
     */
    public static DanmakuForm safe(int id) {
        return id < 0 || id >= values().length ? null : values()[id];
    }
}
