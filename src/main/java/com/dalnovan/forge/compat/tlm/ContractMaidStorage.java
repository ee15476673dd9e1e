package com.dalnovan.forge.compat.tlm;

import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.MaidEntityDataCodec;
import com.dalnovan.forge.system.contract.ContractCarrierData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The TLM maid stored in a carrier's active contract (entity NBT through {@link MaidEntityDataCodec}). */
public final class ContractMaidStorage {
    /** The owner's stored maid, or null when absent, unreadable or another player's. */
    public static CompoundTag read(Player owner, ItemStack carrier) {
        if (owner == null || !ContractCarrierData.hasMaidEntityData(carrier)) return null;
        try {
            CompoundTag maid = MaidEntityDataCodec.read(carrier.m_41783_());
            return maid != null && maid.m_128403_("Owner") && owner.m_20148_().equals(maid.m_128342_("Owner")) ? maid : null;
        } catch (Exception unreadable) {
            return null;
        }
    }

    /**
     * Stores the owner's maid as the carrier's active contract: binding id, bound maid, owner and the
     * compressed entity data. Refuses another player's maid, another maid's contract and data over the
     * NBT limits; on refusal the carrier is unchanged.
     */
    public static boolean commit(Player owner, ItemStack carrier, CompoundTag maid) {
        if (owner == null || maid == null || carrier.m_41619_() || !MaidInfusion.isWeapon(carrier)
                || !maid.m_128403_("Owner") || !owner.m_20148_().equals(maid.m_128342_("Owner"))
                || !maid.m_128403_("UUID") || ContractCarrierData.isContractSuperseded(carrier)) return false;
        String uuid = maid.m_128342_("UUID").toString();
        String bound = ContractCarrierData.getBoundMaidUUID(carrier);
        if (bound != null && !bound.equals(uuid)
                || carrier.m_41782_() && carrier.m_41783_().m_128403_("OwnerUUID") && !ContractCarrierData.isOwner(carrier, owner)) {
            return false;
        }
        ItemStack work = carrier.m_41777_();
        String binding = ContractCarrierData.ensureBindingId(work);
        CompoundTag root = work.m_41784_();
        root.m_128359_("MaidUUID", uuid);
        root.m_128359_("MaidBindingId", binding);
        root.m_128362_("OwnerUUID", owner.m_20148_());
        if (!root.m_128441_("MaidData")) ContractCarrierData.setMaidData(work, ContractCarrierData.getMaidData(work));
        CompoundTag stored = maid.m_6426_();
        CompoundTag forgeData = stored.m_128469_("ForgeData");
        forgeData.m_128359_("DalnoVanBindingId", binding);
        stored.m_128365_("ForgeData", forgeData);
        try {
            MaidEntityDataCodec.write(work.m_41783_(), stored);
        } catch (Exception tooLarge) {
            return false;
        }
        carrier.m_41751_(work.m_41783_());
        return true;
    }

    private ContractMaidStorage() {}
}
