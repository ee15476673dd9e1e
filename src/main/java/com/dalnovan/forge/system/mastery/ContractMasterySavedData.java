/*
 * Holds each player's mastery record plus the legacy sources already imported, stored in the
 * server's saved data under one name. If a save has a top-level SchemaVersion above 1, it is kept
 * whole and written back unchanged, and writable then refuses every owner. A player record newer
 * than ContractMasteryData.SCHEMA_VERSION is likewise read as fresh progress and never
 * overwritten. importSource merges legacy data into the owner's record and stores that legacy data
 * with an Owner tag so that matchesSource can compare against it later.
 */
package com.dalnovan.forge.system.mastery;

import com.dalnovan.common.data.ContractMasteryData;
import com.dalnovan.forge.compat.CompatDiagnostics;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class ContractMasterySavedData extends SavedData {
    private final CompoundTag players;
    private final CompoundTag sources;
    /**
     * Non-null only when the loaded save had a newer top-level schema; in that case it is what
     * gets saved.
     */
    private CompoundTag unsupported;

    public ContractMasterySavedData() { this(new CompoundTag(), new CompoundTag()); }
    private ContractMasterySavedData(CompoundTag players, CompoundTag sources) {
        this.players = players; this.sources = sources;
    }

    public static ContractMasterySavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                ContractMasterySavedData::load, ContractMasterySavedData::new,
                "maid_weapon_contract_mastery");
    }

    public static ContractMasterySavedData load(CompoundTag tag) {
        var result = new ContractMasterySavedData(tag.m_128469_("Players").m_6426_(),
                tag.m_128469_("LegacySources").m_6426_());
        // Players and LegacySources are still copied in, but writable blocks every write to them.
        if (tag.m_128451_("SchemaVersion") > 1) result.unsupported = tag.m_6426_();
        return result;
    }

    public boolean writable(UUID owner) {
        // The warning key includes the owner, so warnOnce can report each affected owner
        // separately.
        boolean supported = unsupported == null
                && players.m_128469_(owner.toString()).m_128451_("SchemaVersion") <= ContractMasteryData.SCHEMA_VERSION;
        if (!supported) {
            CompatDiagnostics.warnOnce("mastery-schema:" + owner,
                    new IllegalStateException(
                            "Newer mastery schema preserved read-only; restore matching mod version"));
        }
        return supported;
    }
    public ContractMasteryData read(UUID owner) {
        // Unwritable owners read as fresh progress, so callers see defaults rather than the newer
        // data.
        return writable(owner) ? ContractMasteryCodec.read(players.m_128469_(owner.toString()))
                : new ContractMasteryData();
    }
    void write(UUID owner, ContractMasteryData data) {
        if (!writable(owner)) throw new IllegalStateException("Cannot overwrite newer mastery schema");
        CompoundTag replacement = ContractMasteryCodec.write(data);
        players.m_128365_(owner.toString(), replacement);
        m_77762_();
    }
    public boolean hasSource(String source) { return sources.m_128441_(source); }
    boolean importSource(UUID owner, String source, ContractMasteryData legacy) {
        if (!writable(owner) || hasSource(source)) return false;
        ContractMasteryData merged = read(owner);
        merged.mergeLegacy(legacy);
        // The source record keeps the legacy data, not the merged result, so matchesSource
        // compares against exactly what was imported.
        CompoundTag record = ContractMasteryCodec.write(legacy);
        record.m_128362_("Owner", owner);
        write(owner, merged);
        sources.m_128365_(source, record);
        m_77762_();
        return true;
    }
    public boolean matchesSource(UUID owner, String source, ContractMasteryData legacy) {
        CompoundTag record = sources.m_128469_(source);
        if (!record.m_128403_("Owner") || !record.m_128342_("Owner").equals(owner)) return false;
        // Owner is removed from a copy, so the comparison covers only the encoded mastery fields;
        // any difference, including in the upgrade progress array, fails the match.
        CompoundTag expected = record.m_6426_();
        expected.m_128473_("Owner");
        return expected.equals(ContractMasteryCodec.write(legacy));
    }
    @Override public CompoundTag m_7176_(CompoundTag tag) {
        // The preserved newer save is returned as it was instead of being rewritten at schema 1.
        if (unsupported != null) return unsupported.m_6426_();
        tag.m_128405_("SchemaVersion", 1);
        tag.m_128365_("Players", players.m_6426_());
        tag.m_128365_("LegacySources", sources.m_6426_());
        return tag;
    }
}
