/*
 * Keeps a static server-side map from challenger UUID to the boss entity. Registering stores the
 * boss, end removes and discards it, and server stop clears the map. authorized accepts a hit only
 * while the boss is still the registered one and the attacker is its challenger.
 */
package com.dalnovan.forge.system.fox.challenge;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 进行中的黑狐挑战：挑战者 UUID 到其 Boss。 */
@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class BlackFoxEncounters {
    private static final Map<UUID, LivingEntity> ACTIVE = new HashMap<>();

    /** 玩家正在挑战的黑狐；不在挑战中时为 null。 */
    public static LivingEntity get(ServerPlayer player) {
        return ACTIVE.get(player.m_20148_());
    }

    /** 这只黑狐是其挑战者当前登记的 Boss。 */
    public static boolean registered(BlackFoxCombatant boss) {
        // Compares by identity, so an older boss fails once its challenger has been given a new
        // one.
        return ACTIVE.get(boss.challenger()) == boss.body();
    }

    /** 命中属于这场挑战：出手者（或其女仆命中的原主人）是挑战者。 */
    public static boolean authorized(DamageSource source, BlackFoxCombatant boss) {
        if (!registered(boss)) return false;
        var context = BlackFoxAttackTrace.current();
        // An attack-trace context, when present, takes precedence over the damage source, so its
        // owner is credited instead of the direct attacker.
        Entity attacker = context != null ? context.owner() : source.m_7639_();
        return attacker != null && attacker.m_20148_().equals(boss.challenger());
    }

    static void register(BlackFoxCombatant boss) {
        ACTIVE.put(boss.challenger(), boss.body());
    }

    /** 结束挑战者的战斗：Boss 及其核心、斩击一并离场。 */
    static void end(UUID challenger) {
        // The entry is removed first, so a repeated end for the same challenger finds null and
        // does nothing.
        LivingEntity boss = ACTIVE.remove(challenger);
        if (boss instanceof BlackFoxCombatant fox) fox.combat().close();
        if (boss != null) boss.m_146870_();
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        ACTIVE.clear();
    }

    private BlackFoxEncounters() {}
}
