/*
 * Finds an owner's live contract carriers by scanning the cursor stack and then every inventory
 * slot, and finds loaded maid entities by UUID across all server dimensions. carriers keeps only
 * infused stacks the player owns, dropping superseded contracts and projection phantoms;
 * indexByBinding and findBoundWeapon build on that list, and mayManifest combines the entity
 * search with the recovery journal.
 */
package com.dalnovan.forge.system.deployment;

import com.dalnovan.forge.compat.tlm.TlmEntityAdapter;
import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.contract.ContractRecoveryJournal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** 查找主人身上的契约载体（背包与光标），以及已显现在世界中的契约女仆。 */
public final class ContractWeaponLocator {
    /** 主人有效的契约载体，按绑定 ID 索引（作废与幻影副本除外）。 */
    public static Map<String, ItemStack> indexByBinding(Player owner) {
        // The LinkedHashMap together with putIfAbsent keeps the first carrier found for each
        // binding, with the cursor stack ahead of the slots in index order.
        Map<String, ItemStack> index = new LinkedHashMap<>();
        for (ItemStack stack : carriers(owner)) {
            String binding = ContractCarrierData.getBindingId(stack);
            // Carriers with a null or empty binding ID are left out of the index.
            if (binding != null && !binding.isEmpty()) index.putIfAbsent(binding, stack);
        }
        return index;
    }

    public static ItemStack findBoundWeaponByBinding(Player owner, String binding) {
        // A null or empty binding returns the empty stack without scanning the inventory.
        return binding == null || binding.isEmpty() ? ItemStack.f_41583_
                : indexByBinding(owner).getOrDefault(binding, ItemStack.f_41583_);
    }

    /** 绑定该女仆的载体；没有时为空物品。 */
    public static ItemStack findBoundWeapon(Player owner, String maid) {
        for (ItemStack stack : carriers(owner)) {
            // Returns the first match in the same cursor-then-slots order that indexByBinding
            // uses.
            if (maid != null && maid.equals(ContractCarrierData.getBoundMaidUUID(stack))) return stack;
        }
        return ItemStack.f_41583_;
    }

    /** 服务器任一维度中已加载的、该 UUID 的实体（不论类型与主人）。 */
    public static Entity findEntity(Player owner, String maid) {
        UUID id = parse(maid);
        // A malformed maid ID, a missing owner or a missing server all give null.
        if (id == null || owner == null || owner.m_20194_() == null) return null;
        for (ServerLevel level : owner.m_20194_().getAllLevels()) {
            Entity found = level.m_8791_(id);
            // Entities already marked removed are skipped, and the next dimension is tried.
            if (found != null && !found.m_213877_()) return found;
        }
        return null;
    }

    /** 已显现、属于该主人的契约女仆。 */
    public static Entity findManifestedMaid(Player owner, String maid) {
        Entity found = findEntity(owner, maid);
        // An entity with that UUID that is not this owner's maid gives null.
        return TlmEntityAdapter.isOwnedMaid(found, owner) ? found : null;
    }

    /** 女仆可以从契约中显现：她不在世界中（未加载，恢复日志也没有记下她在场）。 */
    public static boolean mayManifest(Player owner, String maid) {
        if (owner == null || parse(maid) == null) return false;
        // Without a server the journal can't be read, so manifestation is allowed.
        if (owner.m_20194_() == null) return true;
        // A maid already loaded anywhere, of any type or owner, blocks manifestation.
        if (findEntity(owner, maid) != null) return false;
        ContractRecoveryJournal journal = ContractRecoveryJournal.get(owner.m_20194_());
        // A journal with an unknown schema also blocks it, as does one that records the maid as
        // present.
        return journal.knownSchema() && !journal.isMaidPresent(maid);
    }

    private static List<ItemStack> carriers(Player owner) {
        List<ItemStack> found = new ArrayList<>();
        if (owner == null) return found;
        List<ItemStack> stacks = new ArrayList<>();
        // The stack held on the cursor is checked first, so a carrier being dragged still counts.
        stacks.add(owner.f_36096_.m_142621_());
        for (int i = 0; i < owner.m_150109_().m_6643_(); i++) stacks.add(owner.m_150109_().m_8020_(i));
        for (ItemStack stack : stacks) {
            if (MaidInfusion.isInfused(stack) && ContractCarrierData.isOwner(stack, owner)
                    && !ContractCarrierData.isContractSuperseded(stack)
                    && !ContractTransferSafetyService.isProjectionPhantom(stack)) found.add(stack);
        }
        return found;
    }

    private static UUID parse(String maid) {
        // A null or malformed UUID string becomes null instead of throwing.
        try {
            return maid == null ? null : UUID.fromString(maid);
        } catch (IllegalArgumentException malformed) {
            return null;
        }
    }

    private ContractWeaponLocator() {}
}
