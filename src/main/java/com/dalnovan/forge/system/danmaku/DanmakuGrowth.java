/*
 * Gives fixed per-form tuning for Danmaku casts: damage fraction, projectile count, follow-up
 * waves and their spacing, a per-cast projectile ceiling, and a resonance cost taken from
 * DanmakuResonanceCostPolicy. The values returned depend only on the form, and for auto attacks on
 * the consecutive flag, never on mastery.
 */
package com.dalnovan.forge.system.danmaku;

public final class DanmakuGrowth {
    private DanmakuGrowth() {}

    public record AutoAttack(int count, double bonusFraction, int cooldownTicks) {}

    public static AutoAttack auto(int mastery) {
        return auto(mastery, false);
    }

    // Consecutive attacks fire more shots; each shot adds 3% bonus.
    public static AutoAttack auto(int mastery, boolean consecutive) {
        int count = consecutive ? 6 : 4;
        // 4 shots give 0.12 and 6 shots give 0.18; the cooldown is always 5 ticks.
        double bonusFraction = count * 0.03;
        return new AutoAttack(count, bonusFraction, 5);
    }

    public static double fraction(DanmakuForm form, int mastery) {
        return switch (form) {
            case NEEDLE -> 0.60;
            case FLOWER -> 0.8400000000000001;
            case GUARD -> 0.20;
            case FANTASY -> 1.60;
        };
    }

    public static int count(DanmakuForm form, int mastery) {
        return switch (form) {
            case NEEDLE -> 12;
            case FLOWER -> 12;
            case GUARD -> 6;
            case FANTASY -> 32;
        };
    }

    public static int waveCount(DanmakuForm form) {
        return switch (form) {
            case NEEDLE -> 2;
            case FLOWER -> 2;
            case GUARD -> 0;
            case FANTASY -> 4;
        };
    }

    /**
     * True only for indices 0 through waveCount - 1, so GUARD, with 0 waves, never allows one; a
     * null form returns false before waveCount runs.
     */
    public static boolean waveAllowed(DanmakuForm form, int mastery, int index) {
        return form != null && index >= 0 && index < waveCount(form);
    }

    public static int waveSpacing(DanmakuForm form) {
        return form == DanmakuForm.FLOWER ? 13 : form == DanmakuForm.NEEDLE ? 13 : form == DanmakuForm.FANTASY ? 14 : 0;
    }

    public static int maxProjectilesPerCast(DanmakuForm form, int mastery) {
        return switch (form) {
            case NEEDLE -> 12;
            // FLOWER's ceiling is 12 * 2 = 24, two waves of 12 each.
            case FLOWER -> count(form, mastery) * 2;
            case GUARD -> 8;
            case FANTASY -> 32;
        };
    }

    public static int resonanceCost(DanmakuForm form, int mastery) {
        return DanmakuResonanceCostPolicy.cost(form);
    }
}
