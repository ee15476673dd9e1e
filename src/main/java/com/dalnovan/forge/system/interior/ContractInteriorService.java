/*
 * Keeps an in-memory session per player for the interior dimension. use toggles between states.
 * With a session and the player in the interior, it teleports the player back to the saved spot.
 * Otherwise it records an active or gallery session and teleports the player in. Sessions end on
 * the return trip, on a change to another dimension, on logout and on server stop.
 */
package com.dalnovan.forge.system.interior;

import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.contract.ContractCarrierData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 契约内景：持钥匙者进入内景，再用一次回到原处。手持已注入的契约载体进入时是该载体的
 * active 合同场次，否则是画廊场次；active 场次中刀身被用坏，可把它还给主人。
 */
@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class ContractInteriorService {
    /** 内景所在的维度（数据包 {@code dimension/contract_interior.json}）。 */
    public static final ResourceKey<Level> LEVEL = ResourceKey.m_135785_(Registries.DIMENSION,
            new ResourceLocation("maid_weapon:contract_interior"));

    /**
     * binding holds the carrier's binding id only in active sessions; from, at and the two
     * rotations are where use sends the player back.
     */
    private record Session(String binding, boolean gallery, ResourceKey<Level> from, Vec3 at, float yRot, float xRot) {}

    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    public static boolean isInside(Player player) {
        return player != null && LEVEL.equals(player.m_9236_().m_46472_()) && SESSIONS.containsKey(player.m_20148_());
    }

    public static boolean isGallerySession(Player player) {
        Session session = player == null ? null : SESSIONS.get(player.m_20148_());
        return session != null && session.gallery();
    }

    /** 用钥匙：不在内景时进入（另一只手上本人的已注入载体决定场次），在内景时回到进入前的位置。 */
    public static boolean use(ServerPlayer player, ItemStack held) {
        // The session is removed up front, so a stale one held while outside the interior is
        // dropped and replaced by a fresh entry.
        Session session = SESSIONS.remove(player.m_20148_());
        if (session != null && LEVEL.equals(player.m_9236_().m_46472_())) {
            ServerLevel back = player.m_20194_().getLevel(session.from());
            // Falls back to the overworld when the saved level no longer loads.
            player.m_8999_(back == null ? player.m_20194_().overworld() : back,
                    session.at().f_82479_, session.at().f_82480_, session.at().f_82481_, session.yRot(), session.xRot());
            return true;
        }
        ServerLevel interior = player.m_20194_().getLevel(LEVEL);
        if (interior == null) return false;
        // An active session needs all three: the stack is infused, owned by this player and not
        // superseded; anything else opens a gallery session.
        boolean active = MaidInfusion.isInfused(held) && ContractCarrierData.isOwner(held, player)
                && !ContractCarrierData.isContractSuperseded(held);
        SESSIONS.put(player.m_20148_(), new Session(active ? ContractCarrierData.getBindingId(held) : "", !active,
                player.m_9236_().m_46472_(), player.m_20182_(), player.m_146908_(), player.m_146909_()));
        // Every entry lands at 0.5, 1, 0.5, keeping yaw but levelling pitch.
        player.m_8999_(interior, 0.5, 1.0, 0.5, player.m_146908_(), 0.0F);
        return true;
    }

    /** active 场次中用坏的正是该场次的载体：把它还给主人。 */
    public static boolean recoverDestroyedActiveContract(ServerPlayer player, ItemStack broken) {
        Session session = SESSIONS.get(player.m_20148_());
        // Only an active session whose binding matches the broken stack's binding id qualifies.
        if (session == null || session.gallery() || !session.binding().equals(ContractCarrierData.getBindingId(broken))) return false;
        // Damage is reset to 0 and a copy is placed back, so the returned carrier is whole.
        broken.m_41721_(0);
        player.m_150109_().placeItemBackInInventory(broken.m_41777_());
        return true;
    }

    /** 离开内景（传送等）或下线，场次即结束。 */
    @SubscribeEvent
    public static void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Reads the level after the change: moving into the interior keeps the session, and moving
        // anywhere else ends it.
        if (!LEVEL.equals(event.getEntity().m_9236_().m_46472_())) SESSIONS.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        SESSIONS.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        SESSIONS.clear();
    }

    private ContractInteriorService() {}
}
