/*
 * Tracks, per owner UUID, the set of contract maid IDs counted as deployed away from that owner,
 * in a static map that lives only while the server runs. forgetMaid drops one maid and prunes any
 * owner left with none, and the server-stopped event wipes the whole map.
 */
package com.dalnovan.forge.system.deployment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 每位主人当前部署在外的契约女仆（服务端运行时状态）。 */
@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class ContractActiveDeployments {
    private static final Map<UUID, Set<String>> ACTIVE = new HashMap<>();

    /** 女仆不再算作该主人的在外部署。 */
    public static void forgetMaid(UUID owner, String maid) {
        Set<String> maids = ACTIVE.get(owner);
        if (maids == null) return;
        maids.remove(maid);
        if (maids.isEmpty()) ACTIVE.remove(owner);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        ACTIVE.clear();
    }

    private ContractActiveDeployments() {}
}
