/*
 * Converts mastery progress to and from NBT under fixed keys, and write always stamps
 * ContractMasteryData.SCHEMA_VERSION. read throws for any newer version and otherwise passes each
 * field through the data setters, so any checking beyond the version is left to
 * ContractMasteryData. The key names here must match those that
 * ContractMasteryMigration.validLegacy inspects.
 */
package com.dalnovan.forge.system.mastery;

import com.dalnovan.common.data.ContractMasteryData;

import net.minecraft.nbt.CompoundTag;

public final class ContractMasteryCodec {
    public static ContractMasteryData read(CompoundTag tag) {
        int version = tag.m_128451_("SchemaVersion");
        // Only versions above the supported one fail; equal and lower versions are read with the
        // same key layout.
        if (version > ContractMasteryData.SCHEMA_VERSION) throw new IllegalStateException("Unsupported mastery schema " + version);
        ContractMasteryData data = new ContractMasteryData();
        data.setLevel(tag.m_128451_("Level"));
        data.setTotalKills(tag.m_128451_("TotalKills"));
        data.setUnlockedTier(tag.m_128451_("UnlockedTier"));
        data.setEnderDragonKills(tag.m_128451_("EnderDragonKills"));
        data.setWitherKills(tag.m_128451_("WitherKills"));
        data.setUpgradeProgress(tag.m_128465_("ConfiguredUpgradeProgress"));
        return data;
    }

    public static CompoundTag write(ContractMasteryData data) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("SchemaVersion", ContractMasteryData.SCHEMA_VERSION);
        tag.m_128405_("Level", data.getLevel());
        tag.m_128405_("TotalKills", data.getTotalKills());
        tag.m_128405_("UnlockedTier", data.getUnlockedTier());
        tag.m_128405_("EnderDragonKills", data.getEnderDragonKills());
        tag.m_128405_("WitherKills", data.getWitherKills());
        tag.m_128385_("ConfiguredUpgradeProgress", data.getUpgradeProgress());
        return tag;
    }

    private ContractMasteryCodec() {}
}
