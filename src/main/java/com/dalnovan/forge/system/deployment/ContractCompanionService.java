package com.dalnovan.forge.system.deployment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

/** 契约女仆随行：主人发出的召唤请求（服务端运行时状态，服务器停止时清空）。 */
public final class ContractCompanionService {
    private static final Map<UUID, Set<String>> REQUESTS = new HashMap<>();

    /** 撤销该主人尚未完成的召唤请求。 */
    public static void cancelRequests(Player owner) {
        if (owner != null) REQUESTS.remove(owner.m_20148_());
    }

    public static void clearSession() {
        REQUESTS.clear();
    }

    private ContractCompanionService() {}
}
