/*
 * Holds per-owner sets of maid IDs with a pending recall in a static map that is cleared when the
 * server stops, and strips the stored last-location key from a carrier. cancel removes one maid
 * for an owner and drops the owner's entry once the set is empty, so an absent key and an empty
 * set mean the same thing.
 */
package com.dalnovan.forge.system.deployment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 召回在外的契约女仆：待完成的召回任务，以及载体上记下的女仆最后位置（NBT {@code DalnoVanMaidLocation}）。 */
@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class ContractRecoveryService {
    private static final String LOCATION = "DalnoVanMaidLocation";
    private static final Map<UUID, Set<String>> PENDING = new HashMap<>();

    /** 取消该主人对这名女仆的召回。 */
    public static void cancel(Player owner, String maid) {
        if (owner == null) return;
        Set<String> maids = PENDING.get(owner.m_20148_());
        if (maids == null) return;
        maids.remove(maid);
        if (maids.isEmpty()) PENDING.remove(owner.m_20148_());
    }

    public static void clearLocation(ItemStack carrier) {
        // A stack without a tag is left as it is, so no empty tag is created.
        if (carrier != null && carrier.m_41782_()) carrier.m_41783_().m_128473_(LOCATION);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        PENDING.clear();
    }

    private ContractRecoveryService() {}
}
