/*
 * Treats a carrier as holding at most one contract channel, its own root tag, which is listed when
 * MaidUUID or MaidData is present. restoreContract copies the contract keys from a channel onto a
 * stack, replacing whatever was there. validContract checks a channel's owner, maid and binding
 * IDs together with the MaidData schema and resonance fields.
 */
package com.dalnovan.forge.system.contract;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * 载体上的契约通道。一个通道是一份契约记录：MaidUUID、MaidBindingId、OwnerUUID、MaidContractSuperseded、
 * MaidData 与女仆实体数据；载体的契约存放在根标签，返回的是活的标签，修改会写回载体。
 */
public final class ContractChannelStorage {
    /** 构成一份契约的根标签键。 */
    static final List<String> KEYS = List.of("MaidUUID", "MaidBindingId", "OwnerUUID", "MaidContractSuperseded",
            "MaidData", "MaidEntityData", "MaidEntityDataCompressed", "MaidEntityDataFormat",
            "MaidEntityDataUncompressedSize", "MaidEntityDataChecksum", "DalnoVanEmbeddedSpirit");
    /** 本版本能读写的最高 MaidData 契约版本。 */
    private static final int MAX_SCHEMA = 2;

    private ContractChannelStorage() {}

    public static List<CompoundTag> channels(ItemStack carrier) {
        if (carrier == null || carrier.m_41619_() || !carrier.m_41782_()) return List.of();
        CompoundTag root = carrier.m_41783_();
        // The root tag itself is returned, so edits to the listed channel change the carrier
        // directly.
        return root.m_128441_("MaidUUID") || root.m_128441_("MaidData") ? List.of(root) : List.of();
    }

    /** 用通道里的契约替换载体上的契约。 */
    public static void restoreContract(ItemStack stack, CompoundTag channel) {
        // The channel is copied first, so restoring from the carrier's own root tag still works
        // after its keys are removed below.
        CompoundTag source = channel.m_6426_();
        CompoundTag tag = stack.m_41784_();
        for (String key : KEYS) {
            // Each key is removed first, so a key absent from the channel is also absent on the
            // carrier afterwards.
            tag.m_128473_(key);
            if (source.m_128441_(key)) tag.m_128365_(key, source.m_128423_(key));
        }
    }

    /** 通道的身份完整（女仆、绑定为 UUID，有主人），MaidData 为本版本可读的形状。 */
    public static boolean validContract(CompoundTag channel) {
        // A present MaidData must be a compound; a missing one passes this step.
        if (channel == null || !channel.m_128403_("OwnerUUID")
                || !channel.m_128425_("MaidUUID", 8) || !channel.m_128425_("MaidBindingId", 8)
                || channel.m_128441_("MaidData") && !channel.m_128425_("MaidData", 10)) return false;
        CompoundTag data = channel.m_128469_("MaidData");
        int schema = data.m_128451_("ContractSchema");
        // The schema must lie between 0 and MAX_SCHEMA, so a stored 3 is rejected; a
        // ContractResonance key, if present, must be an int (type 3) and not negative.
        if (schema < 0 || schema > MAX_SCHEMA
                || data.m_128441_("ContractResonance")
                && (!data.m_128425_("ContractResonance", 3) || data.m_128451_("ContractResonance") < 0)) return false;
        try {
            // Parsing only checks the format of both IDs; the parsed values are discarded.
            UUID.fromString(channel.m_128461_("MaidUUID"));
            UUID.fromString(channel.m_128461_("MaidBindingId"));
            return true;
        } catch (IllegalArgumentException malformed) {
            return false;
        }
    }
}
