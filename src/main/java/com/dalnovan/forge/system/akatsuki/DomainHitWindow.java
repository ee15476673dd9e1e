/*
 * Captures three int fields and one reflected float field of a living entity and writes the same
 * values back in close, so try-with-resources around a hit restores them afterwards. The float
 * field is looked up once when the class loads; if that fails, capture returns null for every
 * target, and try-with-resources skips close on a null resource.
 */
package com.dalnovan.forge.system.akatsuki;

import com.dalnovan.forge.compat.CompatDiagnostics;

import java.lang.reflect.Field;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/** Snapshots a target's hurt and invulnerability timers and restores them on close. */
public final class DomainHitWindow implements AutoCloseable {
    private static final Field LAST_HURT = lastHurt();
    private final LivingEntity target;
    private final int invulnerable;
    private final int hurt;
    private final int duration;
    private final float last;

    private DomainHitWindow(LivingEntity target) throws IllegalAccessException {
        this.target = target;
        invulnerable = target.f_19802_;
        hurt = target.f_20916_;
        duration = target.f_20917_;
        last = LAST_HURT.getFloat(target);
    }

    private static Field lastHurt() {
        // A lookup failure is logged once and leaves LAST_HURT null, which capture checks before
        // any reflection call.
        try { return ObfuscationReflectionHelper.findField(LivingEntity.class, "f_20898_"); }
        catch (RuntimeException failure) {
            CompatDiagnostics.warnOnce("domain-native-hit-window", failure);
            return null;
        }
    }

    public static DomainHitWindow capture(LivingEntity target) {
        if (LAST_HURT == null) return null;
        try { return new DomainHitWindow(target); }
        catch (IllegalAccessException failure) {
            CompatDiagnostics.warnOnce("domain-native-hit-window", failure);
            return null;
        }
    }

    @Override
    public void close() {
        target.f_19802_ = invulnerable;
        target.f_20916_ = hurt;
        target.f_20917_ = duration;
        // Restore failures log under their own key, so they are still reported after a capture
        // failure has been.
        try { LAST_HURT.setFloat(target, last); }
        catch (IllegalAccessException failure) {
            CompatDiagnostics.warnOnce("domain-native-hit-window-restore", failure);
        }
    }
}
