/*
 * Implements the runtime API's Rules interface on top of this package's policies. Through this one
 * object the projectile runtime reaches visuals, maid authorization, allocation limits, hit
 * spacing, volley damage claims and invulnerability-frame handling. Each method forwards to one
 * static helper, and the class keeps no state of its own.
 */
package com.dalnovan.forge.system.danmaku;

import com.dalnovan.forge.api.danmaku.DanmakuRuntimeApi;
import com.dalnovan.forge.api.danmaku.DanmakuVisualEvent;
import com.dalnovan.forge.system.resonance.ResonanceContract;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class DanmakuRuntimeRules implements DanmakuRuntimeApi.Rules {
    @Override public void projectileVisual(ServerPlayer owner, Entity bullet, int form, boolean hit, Vec3 point) {
        // hit selects HIT over PROJECTILE; the form integer is passed through unchanged with 0
        // beside it.
        DanmakuWorldEvents.send(owner, hit ? DanmakuVisualEvent.Kind.HIT : DanmakuVisualEvent.Kind.PROJECTILE,
                form, 0, bullet, point);
    }

    @Override public String authorizedMaid(ServerPlayer player) {
        ResonanceContract context = DanmakuEligibility.context(player);
        // Null when DanmakuEligibility finds no contract context for the player.
        return context == null ? null : context.maid();
    }

    @Override public boolean canAllocate(int activeForOwner, int queuedForOwner, int incoming) {
        // Delegates to DanmakuPerformanceBudget.capacity, so the same 32, 96 and 128 ceilings
        // apply here.
        return DanmakuPerformanceBudget.capacity(activeForOwner, queuedForOwner, incoming);
    }

    @Override public int maximumGlobalQueue() { return DanmakuPerformanceBudget.MAX_QUEUED_GLOBAL; }
    @Override public int maximumOwnerQueue() { return DanmakuPerformanceBudget.MAX_QUEUED_PER_OWNER; }
    @Override public int maximumActiveOwner() { return DanmakuPerformanceBudget.MAX_ACTIVE_PER_OWNER; }
    @Override public boolean mayHit(UUID victim, long tick) { return DanmakuHitPolicy.mayHit(victim, tick); }
    /**
     * Returns 0 when the volley refuses the hit, otherwise the volley's fixed per-hit amount.
     */
    @Override public float claim(UUID volley, UUID owner, UUID target, long now) {
        return DanmakuHitBudget.claim(volley, owner, target, now);
    }
    @Override public void record(UUID victim, long tick) { DanmakuHitPolicy.record(victim, tick); }
    /**
     * The returned previous frame value has to be passed back to restoreFrames after the hit.
     */
    @Override public int relaxFrames(LivingEntity victim) { return DanmakuHitPolicy.temporarilyRelaxVanillaFrames(victim); }
    @Override public void restoreFrames(LivingEntity victim, int previous) {
        DanmakuHitPolicy.restoreFrames(victim, previous);
    }
}
