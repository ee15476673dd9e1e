package com.dalnovan.forge.system.fox.challenge;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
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

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        ACTIVE.clear();
    }

    private BlackFoxEncounters() {}
}
