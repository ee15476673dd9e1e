/*
 * Keeps two per-world tables of recovery records, incidents keyed by binding id and transfers
 * keyed by maid id, saved under Schema 1. Reads hand back copies, so editing a returned tag
 * changes nothing until it goes back through a setter, which copies again and marks the data
 * dirty. When a save carries any other Schema number, the whole root is held aside. Every mutator
 * then either returns quietly or throws, and saving returns that root unchanged.
 */
package com.dalnovan.forge.system.contract;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class ContractRecoveryJournal extends SavedData {
    private final CompoundTag incidents;
    private final CompoundTag transfers;
    // Whole save of an unknown schema version, kept untouched and written back as-is.
    private CompoundTag future;

    /**
     * True unless load saw a foreign Schema value; a save with no Schema key at all still counts
     * as known.
     */
    public boolean knownSchema() { return future == null; }

    /**
     * Guard for the raw setters, which fail loudly, while the convenience mutators test the same
     * condition and return silently instead.
     */
    private void writable() { if (future != null) throw new IllegalStateException("Unknown recovery schema retained; migration required"); }

    private ContractRecoveryJournal() { this(new CompoundTag(), new CompoundTag()); }

    private ContractRecoveryJournal(CompoundTag incidents, CompoundTag transfers) {
        this.incidents = incidents;
        this.transfers = transfers;
    }

    public static ContractRecoveryJournal get(MinecraftServer server) {
        // Served from the overworld's data storage under one file name, so every dimension shares
        // one journal; load runs on an existing file, the no-arg constructor otherwise.
        return server.m_129783_().m_8895_().m_164861_(ContractRecoveryJournal::load, ContractRecoveryJournal::new, "maid_weapon_recovery_journal");
    }

    public static ContractRecoveryJournal load(CompoundTag root) {
        ContractRecoveryJournal journal = new ContractRecoveryJournal(root.m_128469_("Incidents").m_6426_(), root.m_128469_("Transfers").m_6426_());
        // Example: Schema 2 keeps a copy of the whole root in future, while Schema 1 or no Schema
        // key leaves future null.
        if (root.m_128441_("Schema") && root.m_128451_("Schema") != 1) journal.future = root.m_6426_();
        return journal;
    }

    public void clearIncident(String binding) {
        // Returns without marking dirty when nothing would be removed, so a redundant clear does
        // not force a save.
        if (future != null || binding == null || !incidents.m_128441_(binding)) return;
        incidents.m_128473_(binding);
        m_77762_();
    }

    public enum Presence { UNKNOWN, PRESENT, ABSENT }

    public Presence presence(String maid) {
        CompoundTag record = transfer(maid);
        // An absent WorldPresent flag reads as UNKNOWN, which is distinct from a stored false.
        return !record.m_128441_("WorldPresent") ? Presence.UNKNOWN : record.m_128471_("WorldPresent") ? Presence.PRESENT : Presence.ABSENT;
    }

    public boolean isMaidPresent(String maid) { return presence(maid) == Presence.PRESENT; }
    public void markMaidPresent(String maid) { worldPresent(maid, true); }
    public void markMaidAbsent(String maid) { worldPresent(maid, false); }

    /**
     * Replaces the maid's whole transfer record, so an earlier WorldPresent or Fox value is
     * dropped unless it is passed again.
     */
    public void destination(String maid, UUID owner, String binding, String kind, Presence presence, CompoundTag fox) {
        if (!knownSchema() || maid == null || maid.isBlank()) return;
        CompoundTag record = new CompoundTag();
        record.m_128362_("Owner", owner);
        record.m_128359_("Binding", binding == null ? "" : binding);
        record.m_128359_("Kind", kind);
        if (presence != Presence.UNKNOWN) record.m_128379_("WorldPresent", presence == Presence.PRESENT);
        if (fox != null && !fox.m_128456_()) record.m_128365_("Fox", fox.m_6426_());
        transfer(maid, record);
    }

    public void worldPresent(String maid, boolean present) {
        if (future != null || maid == null || maid.isBlank()) return;
        CompoundTag record = transfer(maid);
        // Skips the write when the stored flag already matches, avoiding a needless dirty mark.
        if (record.m_128441_("WorldPresent") && record.m_128471_("WorldPresent") == present) return;
        record.m_128379_("WorldPresent", present);
        transfer(maid, record);
    }

    /**
     * A null or unrecorded binding yields an empty tag.
     */
    public CompoundTag incident(String binding) { return binding == null ? new CompoundTag() : incidents.m_128469_(binding).m_6426_(); }

    public void incident(String binding, CompoundTag value) {
        writable();
        incidents.m_128365_(binding, value.m_6426_());
        m_77762_();
    }

    public CompoundTag transfer(String maid) { return maid == null ? new CompoundTag() : transfers.m_128469_(maid).m_6426_(); }

    public void transfer(String maid, CompoundTag value) {
        writable();
        transfers.m_128365_(maid, value.m_6426_());
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        if (future != null) return future.m_6426_();
        root.m_128405_("Schema", 1);
        root.m_128365_("Incidents", incidents.m_6426_());
        root.m_128365_("Transfers", transfers.m_6426_());
        return root;
    }
}
