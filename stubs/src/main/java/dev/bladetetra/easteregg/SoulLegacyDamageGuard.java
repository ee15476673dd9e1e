// Stand-in for Blade Tetra's SoulLegacyDamageGuard (dev.bladetetra.easteregg.SoulLegacyDamageGuard): runs a soul strike
// as guarded damage; damage dealt while a guarded strike runs is secondary (Blade Tetra's own handlers let it pass).
package dev.bladetetra.easteregg;

import java.util.function.BooleanSupplier;

import net.minecraft.world.damagesource.DamageSource;

public final class SoulLegacyDamageGuard {
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    /** Runs the strike under the guard and returns its result. */
    public static boolean apply(BooleanSupplier strike) {
        int[] depth = DEPTH.get();
        depth[0]++;
        try {
            return strike.getAsBoolean();
        } finally {
            depth[0]--;
        }
    }

    /** Whether the damage is dealt inside a guarded strike. */
    public static boolean isSecondary(DamageSource source) {
        return source != null && DEPTH.get()[0] > 0;
    }

    private SoulLegacyDamageGuard() {}
}
