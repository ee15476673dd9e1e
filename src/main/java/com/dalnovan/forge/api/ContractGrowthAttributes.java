/*
 * Computes the mastery damage bonus and favorability multiplier an infused contract carrier gives
 * its owner at the call's moment. Any failed check yields the neutral pair (0, 1).
 */
package com.dalnovan.forge.api;

import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.deployment.ContractTransferSafetyService;
import com.dalnovan.forge.system.mastery.ContractMasteryService;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Public point-in-time contract growth values. */
public final class ContractGrowthAttributes {
    public record Values(float masteryBonus, float favorabilityMultiplier) {
        /**
         * Clamped at zero: bonus 2 with multiplier 1.5 gives 3, while a negative bonus gives 0.
         */
        public float additiveBonus() { return Math.max(0.0F, masteryBonus * favorabilityMultiplier); }
        /**
         * Not clamped: base 6, bonus 2 and multiplier 1.5 give (6 + 2) * 1.5 = 12.
         */
        public float dedicatedDamage(float baseDamage) { return (baseDamage + masteryBonus) * favorabilityMultiplier; }
    }
    public static Values resolve(Player player, ItemStack carrier) {
        if (player == null || carrier == null || !MaidInfusion.isInfused(carrier)
            || !ContractCarrierData.isOwner(carrier, player) || ContractCarrierData.isContractSuperseded(carrier)
            || ContractTransferSafetyService.isProjectionPhantom(carrier)) return new Values(0.0F, 1.0F);
        // Authorization is checked only when f_46443_ is false.
        if (!player.m_9236_().f_46443_ && !ContractAuthorization.allows(player, carrier)) return new Values(0.0F, 1.0F);
        // observe runs before getProgress, so the bonus read includes whatever it records.
        ContractMasteryService.observe(player, carrier);
        return new Values(ContractMasteryService.getProgress(player).getAttackDamageBonus(), MaidInfusion.data(carrier).getFavorabilityDamageMultiplier());
    }
    private ContractGrowthAttributes() {}
}
