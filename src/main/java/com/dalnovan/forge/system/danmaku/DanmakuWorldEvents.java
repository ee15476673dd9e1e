/*
 * Broadcasts danmaku visual cues to the player's world while rate-limiting them per game tick. At
 * most 256 cues go out in total and at most 32 per player. CANCEL and GUARD_STOP cues are exempt:
 * they always pass and are not counted. Non-projectile cues are also logged when a system property
 * is set.
 */
package com.dalnovan.forge.system.danmaku;

import com.dalnovan.forge.api.danmaku.DanmakuVisualEvent;
import com.dalnovan.forge.network.DanmakuNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.slf4j.LoggerFactory;

public final class DanmakuWorldEvents {
    /**
     * Long.MIN_VALUE makes the first call reset the counters. Any change in game time starts a new
     * budget.
     */
    private static long tick = Long.MIN_VALUE;
    private static int total;
    private static final Map<UUID, Integer> COUNTS = new HashMap<>();

    public static void send(ServerPlayer player, DanmakuVisualEvent.Kind kind, int form, int phase, Entity entity, Vec3 pos) {
        long now = player.m_284548_().m_46467_();
        if (tick != now) {
            tick = now;
            total = 0;
            COUNTS.clear();
        }
        boolean cleanup = kind == DanmakuVisualEvent.Kind.CANCEL || kind == DanmakuVisualEvent.Kind.GUARD_STOP;
        int count = COUNTS.getOrDefault(player.m_20148_(), 0);
        // Example: a player's 33rd non-cleanup cue within one tick is dropped.
        if (!cleanup && (total >= 256 || count >= 32)) return;
        if (!cleanup) {
            total++;
            COUNTS.put(player.m_20148_(), count + 1);
        }
        DanmakuVisualEvent cue = new DanmakuVisualEvent(kind, player.m_20148_(), entity.m_20148_(),
                player.m_9236_().m_46472_().m_135782_(), now, form, phase,
                entity.m_19879_(), pos, player.m_146908_());
        DanmakuNetwork.world(player.m_284548_(), cue);
        // Boolean.getBoolean reads a JVM system property, which is false when unset.
        if (Boolean.getBoolean("contractblade.danmaku.acceptance")
                && kind != DanmakuVisualEvent.Kind.PROJECTILE) {
            LoggerFactory.getLogger("MankaAcceptance").info("MANKA_VISUAL_FACT {}", cue);
        }
    }

    private DanmakuWorldEvents() {
    }
}
