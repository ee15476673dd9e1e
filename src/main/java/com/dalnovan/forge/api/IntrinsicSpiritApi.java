package com.dalnovan.forge.api;

import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.MaidEntityDataCodec;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.contract.ContractChannelStorage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * 本源灵体（狐灵、晓等随刀而生的灵体）：其契约通道以 {@code DalnoVanEmbeddedSpirit} 标记灵体 id。
 */
public final class IntrinsicSpiritApi {
    /** Set on a carrier while a projection of its contract is out on the maid (and on the phantom copy). */
    private static final String PROJECTION = "DalnoVanProjection";

    public static boolean hasActiveProjection(ItemStack carrier) {
        return carrier.m_41782_() && carrier.m_41783_().m_128441_(PROJECTION);
    }

    /** The carrier's active contract is the given spirit's. */
    public static boolean isIntrinsicSpiritActive(ItemStack carrier, String spirit) {
        return spirit != null && MaidInfusion.isInfused(carrier) && !ContractCarrierData.isContractSuperseded(carrier)
                && spirit.equals(carrier.m_41783_().m_128461_("DalnoVanEmbeddedSpirit"));
    }

    /** The spirit's maid is stored in the carrier (not out in the world). */
    public static boolean stored(ItemStack carrier, String spirit) {
        return MaidEntityDataCodec.hasData(readOnlyContract(carrier, spirit));
    }

    /** A copy of the spirit's contract (only the contract keys), empty when the carrier has none. */
    public static CompoundTag readOnlyContract(ItemStack carrier, String spirit) {
        if (spirit == null || spirit.isBlank()) return new CompoundTag();
        for (CompoundTag channel : ContractChannelStorage.channels(carrier)) {
            if (spirit.equals(channel.m_128461_("DalnoVanEmbeddedSpirit")) && !channel.m_128471_("MaidContractSuperseded")) {
                ItemStack view = new ItemStack(carrier.m_41720_());
                ContractChannelStorage.restoreContract(view, channel);
                return view.m_41783_();
            }
        }
        return new CompoundTag();
    }

    private IntrinsicSpiritApi() {}
}
