/*
 * Holds the boss's flat damage values, scales them, and keeps a per-thread slot naming the
 * attacker and target of the current native hit. A caller opens a Scope with nativeHit; while it
 * is open, nativeComboHit reads the slot, and scaled applies the combo reduction when its flag is
 * set.
 */
package com.dalnovan.forge.system.fox.challenge;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class BlackFoxDamageTuning {
    public record NativeHit(Entity attacker, Entity target) {
    }

    /**
     * Scopes nest: each saves the slot's prior value, and close restores it, clearing the slot
     * only when there was none, so closing an inner scope leaves the outer hit in place.
     */
    public static final class Scope implements AutoCloseable {
        private final NativeHit previous;

        private Scope(Entity attacker, Entity target) {
            previous = NATIVE.get();
            NATIVE.set(new NativeHit(attacker, target));
        }

        @Override
        public void close() {
            if (previous == null) {
                NATIVE.remove();
            } else {
                NATIVE.set(previous);
            }
        }
    }

    public static final float LIGHT = 4.0f;
    public static final float CROSS = 5.0f;
    public static final float SIDE = 6.0f;
    public static final float SKY = 7.0f;
    public static final float DIMENSION = 10.0f;
    public static final float IAIDO = 14.0f;

    public static final float MINOR = 5.0f;
    public static final float SEAL = 6.0f;
    public static final float UNSEAL = 7.0f;
    public static final float BEAM = 5.0f;
    public static final float RIFT = 4.0f;
    public static final float CORE_CONTACT = 6.0f;
    public static final float CORE_TIMEOUT = 12.0f;
    public static final double PHANTOM_SWORD = 3.0;
    public static final double PHANTOM_BLADE = 5.0;
    public static final double NATIVE_COMBO_MULTIPLIER = 0.65;

    private static final ThreadLocal<NativeHit> NATIVE = new ThreadLocal<>();

    public static Scope nativeHit(Entity attacker, Entity target) {
        return new Scope(attacker, target);
    }

    /** True when the current native hit scope is this boss striking the given target. */
    public static boolean nativeComboHit(
            BlackFoxCombatant boss,
            ServerPlayer target) {
        NativeHit hit = NATIVE.get();
        // Compares by identity, so only the exact boss body and player objects stored in the scope
        // match.
        return hit != null && hit.attacker() == boss.body() && hit.target() == target;
    }

    public static float scaled(float amount, double multiplier, boolean nativeCombo) {
        // Non-finite or non-positive amounts and non-finite or negative multipliers give 0; for
        // example, 10 with multiplier 1.0 and nativeCombo set gives 6.5, and huge products clamp
        // to Float.MAX_VALUE.
        if (!Float.isFinite(amount) || amount <= 0.0f
                || !Double.isFinite(multiplier) || multiplier < 0.0) {
            return 0.0f;
        }
        double value = amount * multiplier;
        if (nativeCombo) {
            value *= NATIVE_COMBO_MULTIPLIER;
        }
        return (float) Math.min(Float.MAX_VALUE, value);
    }

    private BlackFoxDamageTuning() {
    }
}
