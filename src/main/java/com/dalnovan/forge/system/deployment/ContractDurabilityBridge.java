/*
 * Handles a contract blade being used up. Before the stack shrinks, it copies the stack if this
 * use will empty it, the player owns it, it carries maid data and it is not superseded. Once the
 * stack is gone, it first tries a recovery inside a non-gallery interior. Otherwise it passes
 * every distinct owned maid binding on the copy to ContractCarrierLossService as destroyed.
 */
package com.dalnovan.forge.system.deployment;

import com.dalnovan.forge.api.EmbeddedSpiritApi;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.contract.ContractChannelStorage;
import com.dalnovan.forge.system.fox.FoxSpiritState;
import com.dalnovan.forge.system.interior.ContractInteriorService;

import java.util.HashSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * 合同刀被消耗时的善后：若这次消耗把载有女仆合同的刀用完，
 * 先尝试场内恢复，否则为每个归属玩家的合同通道登记刀身销毁。
 */
public final class ContractDurabilityBridge {
    private ContractDurabilityBridge() {}

    public static void consume(ItemStack stack, int count, LivingEntity user) {
        // 只在这次消耗会把整叠用完时才复制快照。
        ItemStack broken = ItemStack.f_41583_;
        // The copy must be taken before the shrink, because afterwards the stack is empty and its
        // channels can no longer be read. A stack of 1 consumed with count 1 qualifies; a stack of
        // 2 consumed with count 1 does not.
        if (user instanceof ServerPlayer player && count > 0 && !stack.m_41619_()
                        && stack.m_41613_() <= count
                        && ContractChannelStorage.channels(stack).stream().anyMatch(channel -> channel.m_128441_("MaidData"))
                        && ContractCarrierData.isOwner(stack, player)
                        && !ContractCarrierData.isContractSuperseded(stack)) {
                broken = stack.m_41777_();
        }
        stack.m_41774_(count);
        // This returns when no copy was taken or part of the stack survived. The cast below relies
        // on it, since a copy is only ever taken for a ServerPlayer.
        if (broken.m_41619_() || !stack.m_41619_()) return;
        ServerPlayer player = (ServerPlayer) user;
        // 场内（非画廊）若能恢复当前 active 合同，就不再走销毁登记。
        if (ContractInteriorService.isInside(player)
                        && !ContractInteriorService.isGallerySession(player)
                        && ContractInteriorService.recoverDestroyedActiveContract(player, broken)) return;
        HashSet<String> bindings = new HashSet<>();
        for (CompoundTag channel : ContractChannelStorage.channels(broken)) {
            if (!channel.m_128441_("MaidData")) continue;
            String bindingId = channel.m_128461_("MaidBindingId");
            // Channels that share a binding id are handled once. The first channel with that id
            // wins and later duplicates are skipped, so no binding is scheduled twice.
            if (!bindings.add(bindingId)) continue;
            // Each binding gets a fresh copy of the snapshot, so one channel's restored contract
            // does not carry into the next one.
            ItemStack contract = broken.m_41777_();
            ContractChannelStorage.restoreContract(contract, channel);
            // 只为归属当前玩家的合同登记
            if (!ContractCarrierData.isOwner(contract, player)) continue;
            // 驻留的狐灵若不是有效灵体，清掉其标签
            CompoundTag resident = FoxSpiritState.resident(contract);
            if (!EmbeddedSpiritApi.isSpirit(contract, resident.m_128461_("SpiritId"))) {
                contract.m_41784_().m_128473_("DalnoVanFoxSpirit");
            }
            ContractCarrierLossService.scheduleDestroyed(
                            player, ContractCarrierData.getBoundMaidUUID(contract), bindingId, contract);
        }
    }
}
