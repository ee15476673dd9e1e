/*
 * Builds a DESTROYED loss entry for a maid's carrier, holding the maid ID, the current game time
 * and the saved contract stack, and hands it to the server's loss journal under the owner's UUID
 * and the binding.
 */
package com.dalnovan.forge.system.deployment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** 契约载体损失的登记：刀身被用坏时，留下“已销毁”记录与契约快照。 */
public final class ContractCarrierLossService {
    public static void scheduleDestroyed(ServerPlayer owner, String maid, String binding, ItemStack contract) {
        // Returns without recording when there is no owner or no server, or when the maid or
        // binding is null.
        if (owner == null || owner.m_20194_() == null || maid == null || binding == null) return;
        CompoundTag loss = new CompoundTag();
        loss.m_128359_("Kind", "DESTROYED");
        loss.m_128359_("Maid", maid);
        loss.m_128356_("Time", owner.m_9236_().m_46467_());
        loss.m_128365_("Contract", contract.save(new CompoundTag()));
        ContractCarrierLossJournal.get(owner.m_20194_()).record(owner.m_20148_(), binding, loss);
    }

    private ContractCarrierLossService() {}
}
