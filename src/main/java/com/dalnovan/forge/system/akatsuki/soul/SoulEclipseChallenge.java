/*
 * Runs a timed challenge on a soul anchor. prepare opens a hit sequence and deadline, swordHit
 * feeds each sword strike into it and fires a burst on the fifth, and expired or fail close it.
 * Sequences live in a static weak map, while progress, deadline and expiry are mirrored on the
 * anchor's own fields. A chain progress of -1 marks a failed chain and a positive burstUntil marks
 * a fired one. Both make later hits and failures return early.
 */
package com.dalnovan.forge.system.akatsuki.soul;

import com.dalnovan.common.SoulDamageConfig;
import com.dalnovan.forge.entity.SoulAnchorEntity;
import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Server-only timing state for exactly five structured sword hits. */
public final class SoulEclipseChallenge {
    public static final int WINDOW_TICKS = 90;
    private static final int FAIL_FADE_TICKS = 10;
    /**
     * Weak keys let a discarded anchor drop its sequence without an explicit remove; clear empties
     * everything.
     */
    private static final Map<SoulAnchorEntity, SoulEclipseHitSequence> ACTIVE =
            new WeakHashMap<>();

    public static void prepare(ServerPlayer owner, SoulAnchorEntity core, long now) {
        // A nonzero chainDeadline means a chain already ran or failed on this anchor, so prepare
        // never restarts it.
        if (!core.eclipse() || core.chainDeadline != 0L) return;
        SoulEclipseHitSequence sequence = new SoulEclipseHitSequence(now);
        ACTIVE.put(core, sequence);
        core.chainProgress(0);
        core.chainDeadline = sequence.deadline();
        // Expiry is pushed at least 33 ticks past the deadline so the anchor outlives the window.
        // It is only ever extended.
        core.expires = Math.max(core.expires, core.chainDeadline + 33L);
    }

    public static boolean swordHit(
            ServerPlayer owner,
            SoulAnchorEntity core,
            UUID swordId
    ) {
        if (!core.eclipse() || !owner.m_20148_().equals(core.owner)
                || !SoulAnchorBinding.valid(core)
                || core.chainProgress() < 0
                || core.burstUntil > 0L) return false;
        long now = SoulDamageEngine.now(owner);
        SoulEclipseHitSequence seq = ACTIVE.get(core);
        if (seq == null) return false;
        // The target must still resolve to a living entity with more than 0.01 recoverable debt.
        // Otherwise the whole chain fails, not just this hit.
        Entity entity = owner.m_284548_().m_8791_(core.target);
        if (!(entity instanceof LivingEntity target)
                || SoulDamageDebtService.available(owner, target, true) <= 0.01D) {
            fail(owner, core, "no_recoverable_receipt", now);
            return false;
        }
        SoulEclipseHitSequence.Result result = seq.hit(swordId, now);
        switch (result) {
            case EXPIRED -> {
                fail(owner, core, "timeout", now);
                return false;
            }
            // These rejections leave the chain running, so a later hit with a new sword or after
            // the gap can still count.
            case DUPLICATE, TOO_FAST, CLOSED -> {
                return false;
            }
            case ADVANCED -> {
                core.chainProgress(seq.hits());
                core.shake();
                if (SoulDamageConfig.DIAGNOSTICS.get()) {
                    LogUtils.getLogger().info("SOUL_ECLIPSE_HIT owner={} core={} hits={}/{}",
                            owner.m_20148_(), core.m_19879_(), seq.hits(),
                            SoulEclipseHitSequence.REQUIRED);
                }
                return true;
            }
            case COMPLETE -> {
                core.chainProgress(seq.hits());
                // The sequence is removed before striking, so a finished sequence cannot be fed
                // again even if the burst is rejected.
                ACTIVE.remove(core);
                if (!SoulBurstService.strike(owner, core)) {
                    fail(owner, core, "burst_reservation_rejected", now);
                    return false;
                }
                core.shake();
                return true;
            }
        }
        return false;
    }

    public static boolean expired(ServerPlayer owner, SoulAnchorEntity core, long now) {
        // Only an eclipse chain that is still live, has a deadline and has passed it (strictly
        // after the deadline tick) is failed here.
        if (!core.eclipse() || core.chainDeadline == 0L || core.chainProgress() < 0
                || core.burstUntil > 0L || now <= core.chainDeadline) return false;
        fail(owner, core, "timeout", now);
        return true;
    }

    public static void fail(
            ServerPlayer owner,
            SoulAnchorEntity core,
            String reason,
            long now
    ) {
        // An already failed or bursting anchor is left alone. A second call therefore returns
        // early and does not forfeit aerial debt again.
        if (core.chainProgress() < 0 || core.burstUntil > 0L) return;
        ACTIVE.remove(core);
        Entity target = owner.m_284548_().m_8791_(core.target);
        if (target instanceof LivingEntity living) SoulDamageDebtService.forfeitAerial(owner, living);
        core.chainProgress(-1);
        // The failed state lingers 10 ticks, and expiry is kept at least one tick beyond that.
        core.chainDeadline = now + FAIL_FADE_TICKS;
        core.expires = Math.max(core.expires, core.chainDeadline + 1L);
        if (SoulDamageConfig.DIAGNOSTICS.get()) {
            LogUtils.getLogger().info("SOUL_ECLIPSE_FAILED owner={} core={} reason={}",
                    owner.m_20148_(), core.m_19879_(), reason);
        }
    }

    public static void clear() { ACTIVE.clear(); }

    private SoulEclipseChallenge() {}
}
