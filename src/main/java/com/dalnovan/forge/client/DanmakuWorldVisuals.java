/*
 * Keeps the client-side state of danmaku visual events in three stores: a capped list of short
 * one-shot frames, guard frames keyed by owner, and projectile frames keyed by entity id. accept
 * files each incoming event by kind with a fixed life in ticks. The client tick removes frames
 * that have expired or whose owner is gone. session clears all three stores whenever the level
 * object changes or the local player is absent or dead. DanmakuWorldPainter reads FRAMES and
 * GUARDS directly, and projectile state is read through projectileFrame.
 */
package com.dalnovan.forge.client;

import com.dalnovan.forge.api.danmaku.DanmakuVisualEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT)
public final class DanmakuWorldVisuals {
    /**
     * The event, the level game time when it arrived, and how many ticks it stays shown.
     */
    public record Frame(DanmakuVisualEvent event, long received, int life) {
    }

    static final List<Frame> FRAMES = new ArrayList<>();
    static final Map<UUID, Frame> GUARDS = new HashMap<>();
    private static final Map<Integer, Frame> PROJECTILES = new HashMap<>();
    /**
     * The level seen on the last check, compared by identity.
     */
    private static Object world;

    private static void session() {
        Minecraft mc = Minecraft.m_91087_();
        // Clearing also happens while the player is dead, so every call until respawn discards all
        // state.
        if (world != mc.f_91073_ || mc.f_91074_ == null || !mc.f_91074_.m_6084_()) {
            world = mc.f_91073_;
            FRAMES.clear();
            GUARDS.clear();
            PROJECTILES.clear();
        }
    }

    public static void accept(DanmakuVisualEvent event) {
        session();
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Events the event itself rejects for this dimension and game time are dropped.
        if (level == null || !event.valid(level.m_46472_().m_135782_(), level.m_46467_())) return;
        long now = level.m_46467_();
        switch (event.kind()) {
            case GUARD_START -> {
                // A guard lasts 60 ticks; a repeated start from the same owner replaces and
                // restarts it, and once 64 owners are held, new owners are ignored.
                if (GUARDS.size() < 64) GUARDS.put(event.owner(), new Frame(event, now, 60));
            }
            case GUARD_STOP -> {
                Frame f = GUARDS.remove(event.owner());
                // The stop effect is shown only if a guard was actually active for that owner.
                if (f != null && FRAMES.size() < 128) FRAMES.add(new Frame(event, now, 8));
            }
            case CANCEL -> {
                // A cancel drops every frame, guard and projectile belonging to that owner.
                FRAMES.removeIf(frame -> frame.event.owner().equals(event.owner()));
                GUARDS.remove(event.owner());
                PROJECTILES.values().removeIf(frame -> frame.event.owner().equals(event.owner()));
            }
            case PROJECTILE -> {
                // A later event with the same entity id replaces the earlier one; new ids beyond
                // 256 are ignored.
                if (PROJECTILES.size() < 256) PROJECTILES.put(event.entityId(), new Frame(event, now, 100));
            }
            default -> {
                // Waves last 30 ticks and every other kind 9; events beyond 128 queued frames are
                // dropped.
                if (FRAMES.size() < 128) FRAMES.add(new Frame(event, now,
                        event.kind() == DanmakuVisualEvent.Kind.WAVE ? 30 : 9));
            }
        }
    }

    public static Frame projectileFrame(Entity entity) {
        Frame f = PROJECTILES.get(entity.m_19879_());
        // The UUID check guards against a reused entity id pointing at a different entity.
        return f != null && f.event.subject().equals(entity.m_20148_()) ? f : null;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        session();
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        long now = level.m_46467_();
        // A frame received at tick 100 with life 9 is removed at tick 110, or sooner if its owner
        // is missing or not alive.
        Predicate<Frame> expired = f -> now - f.received > f.life || level.m_46003_(f.event.owner()) == null
                || !level.m_46003_(f.event.owner()).m_6084_();
        FRAMES.removeIf(expired);
        GUARDS.values().removeIf(expired);
        // After a 5-tick grace period, a projectile frame is also dropped when its id no longer
        // resolves to an entity with the recorded UUID.
        PROJECTILES.values().removeIf(f -> expired.test(f) || now - f.received > 5 && (level.m_6815_(f.event.entityId()) == null
                || !f.event.subject().equals(level.m_6815_(f.event.entityId()).m_20148_())));
    }

    public static int size() {
        return FRAMES.size() + GUARDS.size() + PROJECTILES.size();
    }

    @Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT,
            bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Reload {
        @SubscribeEvent
        public static void register(RegisterClientReloadListenersEvent event) {
            // Each client resource reload calls DanmakuTextures.clear.
            event.registerReloadListener((ResourceManagerReloadListener) manager -> DanmakuTextures.clear());
        }
    }

    private DanmakuWorldVisuals() {
    }
}
