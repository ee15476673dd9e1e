/*
 * Keeps a combo count and the last attack time from attack calls, and turns them into an intensity
 * plus two cooldown-gated triggers for cut and sword effects.
 */
package com.dalnovan.forge.client;

/** Derives local pacing for Akatsuki attack visuals from recent attacks. */
public final class AkatsukiVisualDirector {

    /**
     * Half of Long.MIN_VALUE, so gameTime - lastAttack cannot overflow before the first attack.
     */
    private long lastAttack = Long.MIN_VALUE / 2;
    private long nextCut;
    private long nextSwords;
    private int combo;

    public void attack(long gameTime) {
        combo = gameTime - lastAttack <= 12 ? Math.min(8, combo + 1) : 1;
        lastAttack = gameTime;
    }

    public double intensity(long gameTime) {
        // Full strength for 8 ticks after an attack, then a linear fade to zero by 40 ticks. With
        // combo 4 at 24 ticks the result is 0.5 × 1.5 = 0.75.
        long quiet = Math.max(0, gameTime - lastAttack - 8);
        double decay = Math.max(0, 1.0 - quiet / 32.0);
        return decay * (1.0 + combo / 8.0);
    }

    public int cuts(long gameTime, boolean rampage) {
        double intensity = intensity(gameTime);
        if (intensity <= 0 || gameTime < nextCut) {
            return 0;
        }
        // Example: rampage with combo 4 waits 1 tick and returns min(5, 2 + 2) = 4 cuts.
        nextCut = gameTime + (rampage ? (combo >= 4 ? 1 : 2) : (combo >= 4 ? 2 : 3));
        return rampage ? Math.min(5, 2 + combo / 2) : Math.min(3, 1 + combo / 3);
    }

    public boolean swords(long gameTime, boolean rampage) {
        if (intensity(gameTime) <= 0 || gameTime < nextSwords) {
            return false;
        }
        nextSwords = gameTime + (rampage ? (combo >= 4 ? 4 : 6) : 8);
        return true;
    }
}
