package com.dalnovan.forge.compat;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import net.minecraft.world.damagesource.DamageSource;

/**
 * Soft bridge to the optional soul legacy damage guard. While that addon is absent,
 * every guarded operation falls back to a fixed default.
 */
public final class AkatsukiCombatCompat {
    private static boolean lookedUp;
    private static Method apply;
    private static Method secondary;

    private static void resolve() {
        // Without BladeTetraStory loaded, lookedUp stays false and nothing is looked up, so the
        // methods stay null and the fallbacks apply.
        if (lookedUp || !BladeTetraStoryCompat.isLoaded()) {
            return;
        }
        // Set before the lookup so a failed lookup is warned about only once and never retried.
        lookedUp = true;
        try {
            Class<?> guard = Class.forName(
                    "dev.bladetetra.easteregg.SoulLegacyDamageGuard");
            apply = guard.getMethod("apply", BooleanSupplier.class);
            secondary = guard.getMethod("isSecondary", DamageSource.class);
        } catch (ReflectiveOperationException | LinkageError failure) {
            CompatDiagnostics.warnOnce("akatsuki-secondary-guard", failure);
        }
    }

    /** Whether the source counts as secondary damage; true when the guard is unavailable. */
    public static boolean secondary(DamageSource source) {
        resolve();
        if (secondary == null) {
            return true;
        }
        try {
            return (boolean) secondary.invoke(null, source);
        } catch (ReflectiveOperationException | RuntimeException failure) {
            return true;
        }
    }

    /** Runs the action under the guard; false when the guard is unavailable or fails. */
    public static boolean guarded(BooleanSupplier action) {
        resolve();
        if (apply == null) {
            return false;
        }
        try {
            return (boolean) apply.invoke(null, action);
        } catch (ReflectiveOperationException | RuntimeException failure) {
            CompatDiagnostics.warnOnce("akatsuki-guarded-damage", failure);
            return false;
        }
    }

    private AkatsukiCombatCompat() {
    }
}
