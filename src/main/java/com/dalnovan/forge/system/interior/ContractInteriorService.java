package com.dalnovan.forge.system.interior;

import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.contract.ContractCarrierData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 契约内景：持钥匙者进入内景，再用一次回到原处。手持已注入的契约载体进入时是该载体的
 * active 合同场次，否则是画廊场次；active 场次中刀身被用坏，可把它还给主人。
 */
@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class ContractInteriorService {
    private record Session(String binding, boolean gallery) {}

    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    public static boolean isInside(Player player) {
        return player != null && SESSIONS.containsKey(player.m_20148_());
    }

    public static boolean isGallerySession(Player player) {
        Session session = player == null ? null : SESSIONS.get(player.m_20148_());
        return session != null && session.gallery();
    }

    /** 进入内景：手持的已注入载体（主人本人的）决定场次。 */
    public static void enter(Player player, ItemStack held) {
        boolean active = MaidInfusion.isInfused(held) && ContractCarrierData.isOwner(held, player)
                && !ContractCarrierData.isContractSuperseded(held);
        SESSIONS.put(player.m_20148_(), new Session(active ? ContractCarrierData.getBindingId(held) : "", !active));
    }

    public static void leave(Player player) {
        SESSIONS.remove(player.m_20148_());
    }

    /** active 场次中用坏的正是该场次的载体：把它还给主人。 */
    public static boolean recoverDestroyedActiveContract(ServerPlayer player, ItemStack broken) {
        Session session = SESSIONS.get(player.m_20148_());
        if (session == null || session.gallery() || !session.binding().equals(ContractCarrierData.getBindingId(broken))) return false;
        player.m_150109_().placeItemBackInInventory(broken.m_41777_());
        return true;
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        SESSIONS.clear();
    }

    private ContractInteriorService() {}
}
