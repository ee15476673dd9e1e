/*
 * Holds the distance thresholds and parry hold count shared by the fox boss's attacks.
 */
package com.dalnovan.forge.system.fox.challenge;

public final class BlackFoxSpacing {
    public static final double MIN = 4.0;
    public static final double MAX = 5.0;
    public static final double TARGET = 4.5;
    public static final double CLOSE = 3.0;
    public static final double FAR = 7.0;
    public static final int PARRY_HOLD = 12;

    /**
     * Any distance in the 3 to 7 band needs no change; for example 2.5 or 7.5 returns true.
     */
    public static boolean needsAdjustment(double distance) {
        return distance < CLOSE || distance > FAR;
    }

    private BlackFoxSpacing() {}
}
