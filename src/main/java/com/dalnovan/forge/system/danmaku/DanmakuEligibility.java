/*
 * Decides whether a server player may use contract danmaku, returning the resolved contract, or
 * null as soon as any condition fails.
 */
package com.dalnovan.forge.system.danmaku;

import com.dalnovan.forge.compat.tlm.ContractBaubleEffects;
import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.MaidEntityDataCodec;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.fox.FoxSpiritState;
import com.dalnovan.forge.system.resonance.ResonanceContract;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public final class DanmakuEligibility {
    public static ResonanceContract context(ServerPlayer owner) {
        // Only living, non-spectator players qualify, and only when the touhou_little_maid mod is
        // loaded.
        if (owner == null || !owner.m_6084_() || owner.m_5833_()
                || !ModList.get().isLoaded("touhou_little_maid")) return null;
        ItemStack carrier = owner.m_21205_();
        // The main-hand carrier must be infused and must hold no resident fox spirit.
        if (!MaidInfusion.isInfused(carrier) || FoxSpiritState.hasResident(carrier)) return null;
        String binding = ContractCarrierData.getBindingId(carrier);
        // A missing or blank binding id ends the check before contract resolution.
        if (binding == null || binding.isBlank()) return null;
        ResonanceContract context = ResonanceContract.resolve(owner, carrier, binding);
        // Requires a stored maid that is not currently out in the world and carries no embedded spirit.
        if (context == null || !MaidEntityDataCodec.hasData(context.channel()) || context.liveMaid() != null
                || !context.channel().m_128461_("DalnoVanEmbeddedSpirit").isBlank()) return null;
        // Last, the contract must grant the DANMAKU_ART bauble effect.
        return ContractBaubleEffects.has(context, ContractBaubleEffects.Effect.DANMAKU_ART) ? context : null;
    }

    private DanmakuEligibility() {}
}
