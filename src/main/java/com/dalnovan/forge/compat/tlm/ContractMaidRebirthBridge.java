/*
 * Decides whether a contract maid entering the world is a duplicate and must be refused. Maids
 * with no binding id, no server or no owner pass. A copy is a duplicate when another entity with
 * the same UUID is loaded in any level, or when the owner's carrier for that binding still holds
 * this maid. Refused maids are tagged, and each one is logged once per session.
 */
package com.dalnovan.forge.compat.tlm;

import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.deployment.ContractWeaponLocator;
import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;

/**
 * 契约女仆重新进入世界时的核对：同一女仆已在世界中，或仍收纳在主人的契约载体里，
 * 这一份就是复制品，被拒绝（标记 {@code DalnoVanRecoveryRejected}）。
 */
public final class ContractMaidRebirthBridge {
    /**
     * String UUIDs already logged. Cleared by clearSession, so a maid refused again later in the
     * same session is not logged again.
     */
    private static final Set<String> REPORTED = new HashSet<>();

    public static boolean rejected(Entity maid) {
        String binding = maid.getPersistentData().m_128461_("DalnoVanBindingId");
        MinecraftServer server = maid.m_20194_();
        if (binding.isEmpty() || server == null || !(maid instanceof TamableAnimal tamed) || tamed.m_21805_() == null) return false;
        boolean duplicate = false;
        // Scans every level, not just the maid's own. The `loaded != maid` test keeps the entity
        // from matching itself.
        for (ServerLevel level : server.getAllLevels()) {
            Entity loaded = level.m_8791_(maid.m_20148_());
            duplicate |= loaded != null && loaded != maid;
        }
        ServerPlayer owner = server.m_6846_().m_11259_(tamed.m_21805_());
        // The carrier is only checked when no loaded twin was found and the owner is online. An
        // offline owner's carrier cannot mark a duplicate.
        if (!duplicate && owner != null) {
            var carrier = ContractWeaponLocator.findBoundWeaponByBinding(owner, binding);
            duplicate = MaidInfusion.containsMaid(carrier) && ContractCarrierData.isBoundMaid(carrier, maid);
        }
        if (!duplicate) return false;
        // The flag is written into persistent data before returning, so it stays on the refused
        // entity.
        maid.getPersistentData().m_128379_("DalnoVanRecoveryRejected", true);
        if (REPORTED.add(maid.m_20149_()))
            LogUtils.getLogger().warn("[Contract Blade] Refused a duplicate of contract maid {} (binding {})", maid.m_20149_(), binding);
        return true;
    }

    public static void clearSession() {
        REPORTED.clear();
    }

    private ContractMaidRebirthBridge() {}
}
