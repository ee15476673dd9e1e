/*
 * Holds at most one guard session per player in a static map and advances it from tick. start
 * opens a 60-tick session allowed DanmakuGrowth.count(GUARD), 6, interceptions. On every other
 * f_19797_ tick an active guard destroys nearby moving projectiles whose owners pass safeTarget,
 * spending one allowance each and remembering the owner. Expiry or an empty allowance ends it with
 * a counter-attack. A changed maid, a changed dimension or too low a mastery ends it with only a
 * GUARD_STOP event.
 */
package com.dalnovan.forge.system.danmaku;

import com.dalnovan.forge.api.danmaku.DanmakuVisualEvent;
import com.dalnovan.forge.compat.tlm.danmaku.ContractDanmakuProjectile;
import com.dalnovan.forge.compat.tlm.danmaku.DanmakuProjectilePatterns;
import com.dalnovan.forge.system.mastery.ContractMasteryService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

final class DanmakuGuardService {
    private DanmakuGuardService() {
    }

    private static final class GuardSession {
        final String maid;
        final ResourceKey<Level> dimension;
        final int mastery;
        final float attack;
        final long expires;
        int remaining;
        UUID aggressor;

        GuardSession(final String maid, final ResourceKey<Level> dimension, final int mastery, final float attack, final long expires, final int remaining) {
            this.maid = maid;
            this.dimension = dimension;
            this.mastery = mastery;
            this.attack = attack;
            this.expires = expires;
            this.remaining = remaining;
        }
    }

    private static final Map<UUID, GuardSession> GUARDS = new HashMap<>();

    static boolean hasSession(ServerPlayer player) {
        return GUARDS.containsKey(player.m_20148_());
    }

    static boolean active(ServerPlayer player, long now) {
        GuardSession guard = GUARDS.get(player.m_20148_());
        // A session past its expiry stays in the map until tick removes it, so hasSession can be
        // true while active is false.
        return guard != null && now < guard.expires;
    }

    static boolean overBudget() {
        return GUARDS.size() > 128;
    }

    static void start(ServerPlayer player, String maid, int level, float basis, long now) {
        // A new start replaces any running session for that player; started at now 1000 it expires
        // at 1060.
        GUARDS.put(player.m_20148_(), new GuardSession(maid, player.m_9236_().m_46472_(), level, basis, now + 60L, DanmakuGrowth.count(DanmakuForm.GUARD, level)));
    }

    static void tick(ServerPlayer player, String maid, long now) {
        GuardSession guard = GUARDS.get(player.m_20148_());
        if (guard == null) {
            return;
        }
        if (maid == null || !guard.maid.equals(maid) || !guard.dimension.equals(player.m_9236_().m_46472_()) || ContractMasteryService.getLevel(player) < DanmakuForm.GUARD.requiredLevel()) {
            GUARDS.remove(player.m_20148_());
            DanmakuWorldEvents.send(player, DanmakuVisualEvent.Kind.GUARD_STOP, 2, 0, player, player.m_20182_());
            return;
        }
        // Guard expired or used up: counter-attack the last aggressor, or the best visible target.
        if (now >= guard.expires || guard.remaining <= 0) {
            GUARDS.remove(player.m_20148_());
            DanmakuWorldEvents.send(player, DanmakuVisualEvent.Kind.GUARD_STOP, 2, 0, player, player.m_20182_());
            // The remembered aggressor is used only if it still resolves and passes safeTarget;
            // otherwise the best aimed target is used, and that may also be null.
            LivingEntity target = DanmakuTargeting.targetById(player, guard.aggressor);
            if (target == null) {
                target = DanmakuTargeting.acquireTarget(player);
            }
            DanmakuProjectilePatterns.guardCounter(player, target, guard.mastery, guard.attack);
            return;
        }
        if (player.f_19797_ % 2 != 0) {
            return;
        }
        AABB area = player.m_20191_().m_82400_(3.25);
        // Takes only projectiles still present, moving above the 0.0025 squared-speed threshold,
        // and fired by a living owner that safeTarget accepts, within 3.25 of the player's box.
        List<Projectile> hostile = player.m_9236_().m_6443_(Projectile.class, area,
                p -> !p.m_213877_() && p.m_20184_().m_82556_() > 0.0025
                        && p.m_19749_() instanceof LivingEntity owner && ContractDanmakuProjectile.safeTarget(player, owner));
        for (Projectile bullet : hostile) {
            // When the allowance runs out mid-batch the other bullets are left alone, and the next
            // tick ends the session.
            if (guard.remaining <= 0) {
                break;
            }
            Entity owner = bullet.m_19749_();
            // Overwritten for each intercepted bullet, so the owner of the last bullet taken is
            // the one countered later.
            guard.aggressor = owner.m_20148_();
            bullet.m_146870_();
            guard.remaining--;
            DanmakuWorldEvents.send(player, DanmakuVisualEvent.Kind.INTERCEPT, 2, 0, bullet, bullet.m_20182_());
            ((ServerLevel) player.m_9236_()).m_8767_(ParticleTypes.f_123809_, bullet.m_20185_(), bullet.m_20186_(), bullet.m_20189_(), 5, 0.15, 0.15, 0.15, 0.08);
        }
        if (player.f_19797_ % 6 == 0) {
            // The angle grows 0.13 radians per tick of now, so the particle pair circles at radius
            // 2 once about every 48 ticks.
            double phase = now * 0.13;
            ((ServerLevel) player.m_9236_()).m_8767_(ParticleTypes.f_123809_, player.m_20185_() + Math.cos(phase) * 2.0,
                    player.m_20186_() + 1.2,
                    player.m_20189_() + Math.sin(phase) * 2.0,
                    2, 0.18, 0.3, 0.18, 0.015);
        }
    }

    /**
     * Drops the session without a stop event or a counter-attack.
     */
    static void forget(UUID player) {
        GUARDS.remove(player);
    }

    static void clear() {
        GUARDS.clear();
    }
}
