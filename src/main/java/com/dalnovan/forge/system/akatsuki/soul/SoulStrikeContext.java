/*
 * Holds one ability strike on the current thread: the constructor installs it and close removes
 * it, fitting try-with-resources. current lets damage code such as SoulDamageSource find the live
 * strike, and matches confirms a hit is on the same victim and source. The public mutable fields
 * start as NaN, 0 or false until strike code records measurements in them.
 */
package com.dalnovan.forge.system.akatsuki.soul;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Thread-local authorization for one ability strike. */
public final class SoulStrikeContext implements AutoCloseable {
    private static final ThreadLocal<SoulStrikeContext> CURRENT = new ThreadLocal<>();
    public final UUID attacker;
    public final UUID target;
    public final String binding;
    public final long sequence;
    public final SoulDamagePolicy.Mode mode;
    public final float requested;
    public final boolean recovery;
    public final boolean events;
    public final boolean strong;
    public final boolean experimental;
    private final LivingEntity victim;
    private final DamageSource source;
    private boolean closed;

    public float attack = Float.NaN, hurtInput = Float.NaN, hurtFinal = Float.NaN;
    public float damageInput = Float.NaN, damageFinal = Float.NaN;
    public int cancellations, reductions;
    public boolean compensated;

    SoulStrikeContext(
            UUID attacker, LivingEntity target, String binding, long sequence,
            SoulDamagePolicy.Mode mode, DamageSource source, float requested,
            boolean recovery, boolean events, boolean strong, boolean experimental
    ) {
        // Allows only one strike per thread, so a nested constructor throws. It also rejects a
        // target whose m_9236_().m_5776_() is true, a server whose m_18695_() is false, and a
        // non-finite or non-positive request.
        if (CURRENT.get() != null || target.m_9236_().m_5776_()
                || !target.m_20194_().m_18695_() || !Float.isFinite(requested) || requested <= 0.0F) {
            throw new IllegalStateException("Invalid or recursive soul strike scope");
        }
        this.attacker = attacker;
        this.target = target.m_20148_();
        this.victim = target;
        this.binding = binding;
        this.sequence = sequence;
        this.mode = mode;
        this.source = source;
        this.requested = requested;
        this.recovery = recovery;
        this.events = events;
        this.strong = strong;
        this.experimental = experimental;
        // Installed last, so a failed check leaves nothing on the thread.
        CURRENT.set(this);
    }

    public static SoulStrikeContext current() { return CURRENT.get(); }

    public boolean matches(LivingEntity target, DamageSource source) {
        // Victim and source are compared by reference. A closed context, or a target failing the
        // m_213877_ or server checks, never matches.
        return !closed && !target.m_213877_() && victim == target && this.source == source
                && target.m_20194_() != null && target.m_20194_().m_18695_();
    }

    public boolean matches(DamageSource source) {
        return matches(victim, source);
    }

    @Override public void close() {
        // Repeat calls do nothing. The thread slot is removed only if it still holds this
        // instance.
        if (closed) return;
        closed = true;
        if (CURRENT.get() == this) CURRENT.remove();
    }

    /**
     * Empties this thread's slot without closing the instance, whose closed flag stays false.
     */
    public static void clearThread() { CURRENT.remove(); }
}
