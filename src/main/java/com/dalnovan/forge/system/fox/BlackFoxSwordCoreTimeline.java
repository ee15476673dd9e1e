/*
 * Fixed tick counts for the sword core; canFollow holds from DEPLOY (12) through age 391, the last
 * age below DURATION minus 8.
 */
package com.dalnovan.forge.system.fox;

/** Black Fox sword core timeline constants and follow-phase check. */
public final class BlackFoxSwordCoreTimeline {
    public static final int DEPLOY = 12;
    public static final int DURATION = 400;
    public static final int RADIUS = 16;
    public static final int MAX_TARGETS = 8;
    public static final int COOLDOWN = 0;

    public static boolean canFollow(int age, boolean following) {
        return age >= DEPLOY && age < DURATION - 8;
    }

    private BlackFoxSwordCoreTimeline() {}
}
