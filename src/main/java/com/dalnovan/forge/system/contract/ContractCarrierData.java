/*
 * Reads and writes contract fields kept directly on a carrier stack's root tag. A stack counts as
 * bound only when MaidUUID is a non-empty string; the UUID and binding getters go through that
 * check, while ownership, superseded state, entity data presence and MaidData read the tag
 * directly. clearMaidContract removes the keys listed in ContractChannelStorage.KEYS and drops a
 * tag left empty.
 */
package com.dalnovan.forge.system.contract;

import com.dalnovan.common.data.DalnoVanData;
import com.dalnovan.forge.system.MaidEntityDataCodec;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * 契约载体（武器）根标签上的契约字段：女仆 UUID、绑定 ID、主人、作废标记、MaidData 与女仆实体数据。
 * 未绑定的载体没有 MaidUUID；此时 getBoundMaidUUID / getBindingId 返回 null。
 */
public final class ContractCarrierData {
    private ContractCarrierData() {}

    /** 载体的契约根标签；没有绑定女仆时为 null。 */
    private static CompoundTag contract(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !stack.m_41782_()) return null;
        CompoundTag tag = stack.m_41783_();
        // A MaidUUID stored as another tag type, or as an empty string, counts as unbound.
        return tag.m_128425_("MaidUUID", 8) && !tag.m_128461_("MaidUUID").isEmpty() ? tag : null;
    }

    /** 绑定的女仆 UUID（字符串）；未绑定时为 null。 */
    public static String getBoundMaidUUID(ItemStack stack) {
        CompoundTag tag = contract(stack);
        return tag == null ? null : tag.m_128461_("MaidUUID");
    }

    /** 契约绑定 ID；未绑定时为 null，旧载体没有绑定 ID 时为 ""。 */
    public static String getBindingId(ItemStack stack) {
        CompoundTag tag = contract(stack);
        // The binding ID is read only after the bound check, so an unbound stack carrying a stray
        // MaidBindingId still gives null.
        return tag == null ? null : tag.m_128461_("MaidBindingId");
    }

    /** 返回绑定 ID，缺少时生成并写入（新结契或旧契约）；空物品返回 ""。 */
    public static String ensureBindingId(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return "";
        CompoundTag tag = stack.m_41784_();
        String binding = tag.m_128461_("MaidBindingId");
        // isBlank also replaces a whitespace-only ID; the new random UUID is stored so later calls
        // return the same value. Unlike the getters, this writes even on a stack with no bound
        // maid.
        if (binding.isBlank()) {
            binding = UUID.randomUUID().toString();
            tag.m_128359_("MaidBindingId", binding);
        }
        return binding;
    }

    public static boolean isOwner(ItemStack stack, Player player) {
        // A null player, an empty or untagged stack, or a missing or different OwnerUUID all give
        // false.
        return player != null && stack != null && !stack.m_41619_() && stack.m_41782_()
                && stack.m_41783_().m_128403_("OwnerUUID")
                && player.m_20148_().equals(stack.m_41783_().m_128342_("OwnerUUID"));
    }

    /** 契约已被另一份载体取代（例如复制品），不再生效。 */
    public static boolean isContractSuperseded(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41782_()
                && stack.m_41783_().m_128471_("MaidContractSuperseded");
    }

    public static boolean isBoundMaid(ItemStack stack, Entity maid) {
        // An unbound stack yields null, which String.equals never matches, so the result is false.
        return maid != null && maid.m_20149_().equals(getBoundMaidUUID(stack));
    }

    /** 女仆实体数据存放在载体内（女仆处于收纳状态）。 */
    public static boolean hasMaidEntityData(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41782_()
                && MaidEntityDataCodec.hasData(stack.m_41783_());
    }

    /** 读取根标签 MaidData；没有时为空模型。 */
    public static DalnoVanData getMaidData(ItemStack stack) {
        // A null or untagged stack gets a fresh model; otherwise DalnoVanData.load builds it from
        // the MaidData entry.
        return stack == null || !stack.m_41782_() ? new DalnoVanData()
                : DalnoVanData.load(stack.m_41783_().m_128469_("MaidData"));
    }

    public static void setMaidData(ItemStack stack, DalnoVanData data) {
        // Replaces the whole MaidData entry with a fresh save of the model.
        stack.m_41784_().m_128365_("MaidData", data.save());
    }

    /** 清除载体上的整份契约（女仆已取出）；标签空了就去掉，使武器与新品一致。 */
    public static void clearMaidContract(ItemStack stack) {
        if (stack == null || !stack.m_41782_()) return;
        CompoundTag tag = stack.m_41783_();
        // KEYS covers identity, MaidData and both entity-data forms, so after this the stack
        // reports neither a bound UUID nor stored entity data.
        for (String key : ContractChannelStorage.KEYS) tag.m_128473_(key);
        tag.m_128473_("DalnoVanClientSuppliedContract");
        // The tag is set to null only when nothing else is left, so any other keys on the stack
        // survive.
        if (tag.m_128456_()) stack.m_41751_(null);
    }
}
