/*
 * Delays and rate-limits danmaku projectiles that server players cast through an authorized maid.
 * A request to schedule either fires at once when its delay is zero or becomes a Shot in the
 * owner's list in QUEUED, which raises pendingGlobal. At the end of each owner's tick, playerTick
 * drops shots whose maid or dimension no longer matches and fires those that are due. fire checks
 * the owner, cap and maid again before it spawns anything. pendingGlobal must equal the total size
 * of all queued lists, so every path that adds or removes a shot adjusts it, and logout and server
 * stop clear the state.
 */
package com.dalnovan.forge.compat.tlm.danmaku;

import com.github.tartaricacid.touhoulittlemaid.entity.projectile.DanmakuColor;
import com.github.tartaricacid.touhoulittlemaid.entity.projectile.DanmakuType;
import com.dalnovan.forge.api.danmaku.DanmakuRuntimeApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber
public final class DanmakuShotQueue {
    /**
     * tick is the absolute level time at which the shot becomes due; the target is kept as a UUID,
     * and a NaN rearSide means the shot launches from the stored position.
     */
    private record Shot(String maid, ResourceKey<Level> dimension, long tick, Vec3 position, Vec3 direction,
            float speed, DanmakuColor color, DanmakuType shape, UUID volley, UUID target, int homingTicks,
            double rearSide) {}

    /**
     * Keyed by the owner's UUID; a list is created on first enqueue and removed by playerTick once
     * it is empty.
     */
    private static final Map<UUID, List<Shot>> QUEUED = new HashMap<>();
    private static int pendingGlobal;

    public static int pending(ServerPlayer player) {
        return QUEUED.getOrDefault(player.m_20148_(), List.of()).size();
    }

    /**
     * The global budget is checked first; for example, with a global cap of 100 and 98 pending, a
     * request for 3 fails before any owner count is taken.
     */
    public static boolean canCast(ServerPlayer player, int count) {
        if (pendingGlobal + count > DanmakuRuntimeApi.maximumGlobalQueue()) {
            return false;
        }
        int active = countActive(player);
        return DanmakuRuntimeApi.canAllocate(active, pending(player), count);
    }

    public static void schedule(ServerPlayer owner, Vec3 position, Vec3 direction, float speed, DanmakuColor color,
                                DanmakuType type, UUID volley, LivingEntity target, int homingTicks, int delay) {
        // NaN marks the shot as using the given position rather than one recomputed from the owner
        // at launch.
        schedule(owner, position, direction, speed, color, type, volley, target, homingTicks, delay, Double.NaN);
    }

    public static void schedule(ServerPlayer owner, Vec3 position, Vec3 direction, float speed, DanmakuColor color,
                                DanmakuType type, UUID volley, LivingEntity target, int homingTicks, int delay,
                                double rearSide) {
        // Invalid requests are dropped without notice: a missing volley, a non-finite or
        // non-positive speed, a near-zero direction, or a delay outside 0 to 80.
        if (owner.m_9236_().f_46443_ || volley == null || !Float.isFinite(speed) || speed <= 0
                || direction.m_82556_() < 1.0E-5 || delay < 0 || delay > 80) {
            return;
        }
        String maid = DanmakuRuntimeApi.authorizedMaid(owner);
        // The queue limits apply to zero-delay shots as well, even though those never enter the
        // queue.
        if (maid == null || pending(owner) >= DanmakuRuntimeApi.maximumOwnerQueue()
                || pendingGlobal >= DanmakuRuntimeApi.maximumGlobalQueue()) {
            return;
        }
        // The release time is the current level time plus the delay, so time 1000 with a delay of
        // 20 is due at 1020; negative homing ticks are clamped to 0.
        Shot shot = new Shot(maid, owner.m_9236_().m_46472_(), owner.m_9236_().m_46467_() + delay,
                position, direction.m_82541_(), speed, color, type, volley,
                target == null ? null : target.m_20148_(), Math.max(0, homingTicks), rearSide);
        // Immediate shots skip QUEUED and never touch pendingGlobal.
        if (delay == 0) {
            fire(owner, shot, maid);
        } else {
            QUEUED.computeIfAbsent(owner.m_20148_(), key -> new ArrayList<>()).add(shot);
            pendingGlobal++;
        }
    }

    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer owner)) {
            return;
        }
        List<Shot> waiting = QUEUED.get(owner.m_20148_());
        if (waiting == null) {
            return;
        }
        // The authorization is read once per tick, and each shot's maid is compared against it.
        String authorization = DanmakuRuntimeApi.authorizedMaid(owner);
        long now = owner.m_9236_().m_46467_();
        int fired = 0;
        Iterator<Shot> iterator = waiting.iterator();
        while (iterator.hasNext()) {
            Shot shot = iterator.next();
            // Drop shots whose maid binding or dimension no longer matches the owner
            if (authorization == null || !authorization.equals(shot.maid)
                    || !owner.m_9236_().m_46472_().equals(shot.dimension)) {
                iterator.remove();
                pendingGlobal--;
                continue;
            }
            // Because the list is in insertion order and not sorted by due tick, a shot that is
            // not yet due is skipped, not treated as a stopping point.
            if (now < shot.tick) {
                continue;
            }
            // At most 8 shots are released per player per tick
            if (fired >= 8) {
                // Shots after the break wait for the next tick and are not stale-checked on this
                // one.
                break;
            }
            // The shot is removed before fire runs, so if fire declines it, the shot is lost
            // rather than retried.
            iterator.remove();
            pendingGlobal--;
            fire(owner, shot, authorization);
            fired++;
        }
        // Removing the empty list lets pending report 0 through the default value.
        if (waiting.isEmpty()) {
            QUEUED.remove(owner.m_20148_());
        }
    }

    private static void fire(ServerPlayer owner, Shot shot, String maid) {
        // A dead owner, a changed dimension or a full active cap discards the shot silently.
        if (!owner.m_6084_() || !owner.m_9236_().m_46472_().equals(shot.dimension)
                || countActive(owner) >= DanmakuRuntimeApi.maximumActiveOwner()) {
            return;
        }
        String current = DanmakuRuntimeApi.authorizedMaid(owner);
        if (current == null || !maid.equals(current)) {
            return;
        }
        ContractDanmakuProjectile bullet = new ContractDanmakuProjectile(owner.m_284548_(), owner);
        // A finite rearSide recomputes the origin from the owner's current position through
        // DanmakuLaunchGeometry with 0.6; otherwise the position captured at scheduling is used.
        Vec3 origin = Double.isFinite(shot.rearSide)
                ? DanmakuLaunchGeometry.launch(owner, shot.rearSide, 0.6) : shot.position;
        bullet.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        bullet.setColor(shot.color);
        bullet.setDanmakuType(shot.shape);
        // These bullets deal no damage and ignore gravity.
        bullet.setDamage(0.0F);
        bullet.setVolley(shot.volley);
        bullet.bindContractMaid(maid);
        bullet.setGravityVelocity(0.0F);
        bullet.m_6686_(shot.direction.f_82479_, shot.direction.f_82480_, shot.direction.f_82481_, shot.speed, 0.0F);
        if (shot.target != null && shot.homingTicks > 0) {
            bullet.seek(shot.target, shot.homingTicks);
        }
        // Visual form: 1 ball, 0 pellet, 2 light green, 3 anything else
        int form = shot.shape == DanmakuType.BALL ? 1
                : shot.shape == DanmakuType.PELLET ? 0
                : shot.color == DanmakuColor.LIGHT_GREEN
                ? 2
                : 3;
        bullet.visualForm(form);
        // The active counter, the visual and the log are updated only when the level accepts the
        // entity.
        if (owner.m_284548_().m_7967_(bullet)) {
            DanmakuActiveCounter.spawned(owner.m_20148_(), owner.m_9236_().m_46472_().m_135782_().toString(),
                    owner.m_9236_().m_46467_());
            DanmakuRuntimeApi.projectileVisual(owner, bullet, form, false, bullet.m_20182_());
            // Acceptance logging is switched on by a JVM system property.
            if (Boolean.getBoolean("contractblade.danmaku.acceptance")) {
                LoggerFactory.getLogger("MankaAcceptance").info(
                        "MANKA_SHOT owner={} volley={} form={} entity={} tick={} homingTicks={} target={}",
                        owner.m_20148_(), shot.volley, form, bullet.m_19879_(), owner.m_9236_().m_46467_(),
                        shot.homingTicks, shot.target);
            }
        }
    }

    /**
     * Each count is cached per owner, dimension and level time; a negative cached value means no
     * entry, which falls back to scanning a 48-block inflated box around the owner for that
     * owner's projectiles.
     */
    private static int countActive(ServerPlayer owner) {
        UUID id = owner.m_20148_();
        String dimension = owner.m_9236_().m_46472_().m_135782_().toString();
        long tick = owner.m_9236_().m_46467_();
        int cached = DanmakuActiveCounter.current(id, dimension, tick);
        if (cached >= 0) {
            return cached;
        }
        int count = owner.m_284548_().m_6443_(ContractDanmakuProjectile.class,
                owner.m_20191_().m_82400_(48.0),
                projectile -> owner.equals(projectile.m_19749_()) && !projectile.m_213877_()).size();
        // The result is recorded so that later calls in the same tick reuse it instead of scanning
        // again.
        DanmakuActiveCounter.record(id, dimension, tick, count);
        return count;
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        remove(event.getEntity().m_20148_());
    }

    public static void remove(UUID owner) {
        DanmakuActiveCounter.forget(owner);
        List<Shot> pending = QUEUED.remove(owner);
        if (pending != null) {
            // The discarded list's size is subtracted so that pendingGlobal stays equal to the
            // total of all queued lists.
            pendingGlobal -= pending.size();
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // Resets all shared static state so none of it carries over to the next server start in
        // the same JVM.
        QUEUED.clear();
        DanmakuActiveCounter.clear();
        pendingGlobal = 0;
    }

    private DanmakuShotQueue() {}
}
