/*
 * Computes layouts without touching the world. flower gives each bullet's turn, rise and speed for
 * two waves, and fantasyAngle with fantasyRadius place eight bullets on a five-lobed ring for four
 * waves. Bad arguments throw IllegalArgumentException.
 */
package com.dalnovan.forge.compat.tlm.danmaku;

/** Pure Touhou pattern coordinates. */
public final class DanmakuPatternPlanner {
    public record FlowerShot(double yaw, double rise, double speed) {
    }

    public static FlowerShot flower(int bullet, int count, int wave, int mastery) {
        if (count < 1 || bullet < 0 || bullet >= count || wave < 0 || wave > 1) {
            throw new IllegalArgumentException("Invalid floral wave");
        }
        // For example, bullet 0 of 10 in wave 0 gives theta 0, petal 1, yaw 0, rise 0.15 and speed
        // 0.68 (0.544 at mastery 7 or more).
        double theta = (Math.PI * 2D * bullet / count)
                + (wave * Math.PI / 5D);
        // Five lobes scale yaw and rise between 0.1 and 1.
        double petal = 0.55D + 0.45D * Math.cos(5D * theta);
        double yaw = Math.sin(theta)
                * (wave == 0 ? 0.7D : -0.4D) * petal;
        double rise = Math.cos(theta)
                * (wave == 0 ? 0.15D : 0.09D) * petal;
        double speed = (wave == 0 ? 0.68D : 0.9D)
                * (mastery >= 7 && bullet % 2 == 0 ? 0.8D : 1D);
        return new FlowerShot(yaw, rise, speed);
    }

    public static double fantasyAngle(int wave, int bullet) {
        if (wave < 0 || wave > 3 || bullet < 0 || bullet >= 8) {
            throw new IllegalArgumentException("Invalid fantasy wave");
        }
        return bullet * Math.PI / 4D + wave * 0.34D;
    }

    public static double fantasyRadius(int wave, int bullet) {
        double base = switch (wave) {
            case 0 -> 4.2D;
            case 1 -> 3.3D;
            case 2 -> 2.6D;
            case 3 -> 1.9D;
            default -> throw new IllegalArgumentException("Invalid fantasy wave");
        };
        // Scales the base radius down by up to 14% on five lobes. For example, wave 0 bullet 0 has
        // angle 0 and radius 4.2.
        return base * (0.93D + 0.07D * Math.cos(5D * fantasyAngle(wave, bullet)));
    }

    private DanmakuPatternPlanner() {
    }
}
