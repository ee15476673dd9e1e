/*
 * Holds one process-wide Rules implementation and forwards each static call to it, so callers can
 * query allocation limits, hit timing, damage claims and visuals through one entry point. Every
 * forwarding method checks the shared static field first and uses a fixed result when it is null.
 * Queries that gate an action fall back to refusing it (false, 0 or null), and calls made for
 * their side effects do nothing. install must run before any call for the rules to take effect.
 */
package com.dalnovan.forge.api.danmaku;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * 弹幕运行库规则的静态入口。
 *
 * <p>规则只能安装一次；未安装时各方法返回保守的默认值。</p>
 */
public final class DanmakuRuntimeApi {

    public interface Rules {

        String authorizedMaid(ServerPlayer requester);

        /**
         * The default does nothing, so implementations with no projectile visuals need not
         * override it.
         */
        default void projectileVisual(ServerPlayer owner, Entity projectile, int form, boolean hit, Vec3 pos) {}

        boolean canAllocate(int activeOwners, int globalQueued, int ownerQueued);

        int maximumGlobalQueue();

        int maximumOwnerQueue();

        int maximumActiveOwner();

        boolean mayHit(UUID targetId, long gameTime);

        float claim(UUID volleyId, UUID sourceId, UUID targetId, long gameTime);

        void record(UUID targetId, long gameTime);

        /**
         * 暂时放宽受击无敌帧，返回原值以便之后通过 restoreFrames 恢复。
         */
        int relaxFrames(LivingEntity target);

        void restoreFrames(LivingEntity target, int previousFrames);
    }

    /**
     * Set once by install and never cleared here; null selects the fallback branch in every
     * forwarding method.
     */
    private static Rules rules;

    /**
     * 将弹幕表现转交给已安装的规则。
     */
    public static void projectileVisual(
            ServerPlayer owner, Entity projectile, int form, boolean hit, Vec3 pos) {

        if (rules != null) {
            rules.projectileVisual(owner, projectile, form, hit, pos);
        }
    }

    /**
     * A second call throws IllegalStateException even when given the same instance. A null
     * argument fails in requireNonNull before the field is assigned, so the field can never be
     * reset to null.
     */
    public static void install(Rules authority) {

        if (rules != null) {
            throw new IllegalStateException("Danmaku rules already installed");
        }
        rules = Objects.requireNonNull(authority);
    }

    public static String authorizedMaid(ServerPlayer requester) {

        // With no rules installed no maid id is returned, so callers must handle null.
        return rules == null ? null : rules.authorizedMaid(requester);
    }

    public static boolean canAllocate(int activeOwners, int globalQueued, int ownerQueued) {

        // Short-circuits to false until rules exist, so no allocation is permitted before install.
        return rules != null && rules.canAllocate(activeOwners, globalQueued, ownerQueued);
    }

    public static int maximumGlobalQueue() {

        // All three maxima fall back to 0 when no rules are installed.
        return rules == null ? 0 : rules.maximumGlobalQueue();
    }

    public static int maximumOwnerQueue() {

        return rules == null ? 0 : rules.maximumOwnerQueue();
    }

    public static int maximumActiveOwner() {

        return rules == null ? 0 : rules.maximumActiveOwner();
    }

    public static boolean mayHit(UUID targetId, long gameTime) {

        return rules != null && rules.mayHit(targetId, gameTime);
    }

    public static float claim(UUID volleyId, UUID sourceId, UUID targetId, long gameTime) {

        // Falls back to 0.0F when no rules are installed.
        return rules == null ? 0.0F : rules.claim(volleyId, sourceId, targetId, gameTime);
    }

    public static void record(UUID targetId, long gameTime) {

        if (rules != null) {
            rules.record(targetId, gameTime);
        }
    }

    public static int relaxFrames(LivingEntity target) {

        // With no rules nothing is relaxed: the target's current field value comes back unchanged
        // and the matching restoreFrames call does nothing, so callers can pair the two calls
        // unconditionally.
        return rules == null ? target.f_19802_ : rules.relaxFrames(target);
    }

    public static void restoreFrames(LivingEntity target, int previousFrames) {

        if (rules != null) {
            rules.restoreFrames(target, previousFrames);
        }
    }

    private DanmakuRuntimeApi() {}
}
