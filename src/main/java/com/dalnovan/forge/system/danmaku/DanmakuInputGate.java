/*
 * Rate-limits danmaku input per player with three tick maps. Auto attacks need 5 ticks between
 * them. A cast is allowed at most once per player per tick and must also respect the form's own
 * cooldown for each player, maid and form key. The ready checks only read; the mark methods have
 * to be called after a success to start the cooldowns.
 */
package com.dalnovan.forge.system.danmaku;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

final class DanmakuInputGate {
    private DanmakuInputGate() {}

    private static final Map<UUID, Long> LAST_CAST_TICK = new HashMap<>();
    private static final Map<UUID, Long> LAST_ATTACK_TICK = new HashMap<>();
    private static final Map<String, Long> LAST_FORM_CAST_TICK = new HashMap<>();

    static boolean attackReady(UUID player, long tick) {
        Long last = LAST_ATTACK_TICK.get(player);
        // A tick earlier than the stored one counts as ready rather than blocking.
        return last == null || tick < last || tick - last >= 5L;
    }

    static void markAttack(UUID player, long tick) {
        LAST_ATTACK_TICK.put(player, tick);
    }

    static boolean castReady(ServerPlayer player, String maid, DanmakuForm form, long tick) {
        if (LAST_CAST_TICK.getOrDefault(player.m_20148_(), -1L) == tick) return false;
        Long last = LAST_FORM_CAST_TICK.get(key(player, maid, form));
        return last == null || tick < last || tick - last >= form.cooldownTicks();
    }

    static void markCast(ServerPlayer player, String maid, DanmakuForm form, long tick) {
        LAST_CAST_TICK.put(player.m_20148_(), tick);
        LAST_FORM_CAST_TICK.put(key(player, maid, form), tick);
    }

    private static String key(ServerPlayer player, String maid, DanmakuForm form) {
        return player.m_20148_() + ":" + maid + ":cast_" + form.name();
    }

    static void forget(UUID player) {
        LAST_CAST_TICK.remove(player);
        LAST_ATTACK_TICK.remove(player);
        // Form keys begin with the player UUID and a colon, so this prefix removes all of that
        // player's maid and form entries.
        LAST_FORM_CAST_TICK.keySet().removeIf(key -> key.startsWith(player + ":"));
    }

    static void clear() {
        LAST_CAST_TICK.clear();
        LAST_ATTACK_TICK.clear();
        LAST_FORM_CAST_TICK.clear();
    }
}
