/*
 * Finds where a maid's contract blade currently lives and later writes changes to that blade back
 * to its holder. resolve returns an empty stack when nothing, or more than one frame, matches.
 * publish must be called on the same record resolve returned, because it relies on the stored
 * stack instance and frame.
 */
package com.dalnovan.forge.system.deployment;

import com.dalnovan.forge.compat.SlashBladeCompat;
import com.dalnovan.forge.system.contract.ContractCarrierData;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * 女仆合同刀的紧急载体。优先取玩家背包中绑定该女仆的刀；
 * 背包里没有时，在女仆周围 32 格内的物品展示框中找唯一一把匹配的合同刀，
 * 有多把匹配时视为无法确定，返回空。
 */
public record ContractEmergencyCarrier(ItemStack stack, ItemFrame frame) {
        public static ContractEmergencyCarrier resolve(Player owner, Entity maid) {
                ItemStack stack = ContractWeaponLocator.findBoundWeapon(owner, maid.m_20149_());
                if (!stack.m_41619_()) return new ContractEmergencyCarrier(stack, null);
                String bindingId = maid.getPersistentData().m_128461_("DalnoVanBindingId");
                // Without a binding id on the maid, no frame could ever match, so the empty
                // carrier is returned without scanning.
                if (bindingId.isEmpty()) return new ContractEmergencyCarrier(ItemStack.f_41583_, null);
                ContractEmergencyCarrier found = null;
                // The search area is the maid's bounding box grown by 32 blocks on every side.
                for (ItemFrame frame : maid.m_9236_().m_45976_(ItemFrame.class, maid.m_20191_().m_82400_(32.0))) {
                        ItemStack candidate = frame.m_31822_();
                        if (!SlashBladeCompat.isSlashBlade(candidate)
                                        || !ContractCarrierData.isOwner(candidate, owner)
                                        || !bindingId.equals(ContractCarrierData.getBindingId(candidate))
                                        || !maid.m_20149_().equals(ContractCarrierData.getBoundMaidUUID(candidate))
                                        || ContractCarrierData.isContractSuperseded(candidate)) continue;
                        // A second match ends the scan with an empty carrier instead of choosing
                        // one, so callers never act on an ambiguous frame.
                        if (found != null) return new ContractEmergencyCarrier(ItemStack.f_41583_, null);
                        found = new ContractEmergencyCarrier(candidate, frame);
                }
                return found == null ? new ContractEmergencyCarrier(ItemStack.f_41583_, null) : found;
        }

        /**
         * For an inventory carrier, this notifies the slot whose item is this very instance,
         * compared by identity and not equality, and then the owner's menu. For a frame carrier,
         * it hands the stack back to the frame.
         */
        public void publish(Player owner) {
                if (frame == null) {
                        for (Slot slot : owner.f_36096_.f_38839_) {
                                if (slot.m_7993_() == stack) {
                                        slot.m_6654_();
                                        break;
                                }
                        }
                        owner.f_36096_.m_38946_();
                } else frame.m_31805_(stack);
        }
}
