/*
 * Stores each owner's per-maid resonance pool in world saved data, keyed first by the owner's UUID
 * string and then by the maid id of a ResonanceContract. Reads and writes both go through resolve,
 * which returns the stored record (rewriting its binding if it changed) or imports one from the
 * carrier channel's legacy MaidData value, scaled by convertLegacy, so even a read can write and
 * dirty the data. Every write goes through publish, which stores a copy and marks the data dirty.
 * A newer SchemaVersion at root, account or record level blocks writes: reads give -1 and set
 * returns false.
 */
package com.dalnovan.forge.system.resonance;

import com.dalnovan.common.ContractRulesConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class ResonancePoolSavedData extends SavedData {
    public static final int SCHEMA = 1;
    /**
     * Owner UUID string to account compound; each account holds its own SchemaVersion and one
     * record per maid id with SchemaVersion, Current, Binding and, when imported, Imported.
     */
    private final CompoundTag players;
    /**
     * Zero until the first import, then fixed to the configured legacy maximum and saved, so later
     * imports keep converting against the same old scale.
     */
    private int legacyMaximum;
    /**
     * Non-null when the saved root had a newer schema; it blocks all writes and is returned
     * unchanged on save.
     */
    private CompoundTag unsupported;

    private ResonancePoolSavedData(CompoundTag players, int legacyMaximum) {
        this.players = players;
        this.legacyMaximum = legacyMaximum;
    }

    public ResonancePoolSavedData() {
        this(new CompoundTag(), 0);
    }

    /**
     * Kept in the overworld's data storage under one fixed name and created empty when nothing is
     * saved yet.
     */
    public static ResonancePoolSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                ResonancePoolSavedData::load, ResonancePoolSavedData::new,
                "maid_weapon_resonance_pools");
    }

    /** Load the local schema and isolate unknown future data so it cannot be overwritten. */
    public static ResonancePoolSavedData load(CompoundTag root) {
        ResonancePoolSavedData data = new ResonancePoolSavedData(
                root.m_128469_("Players").m_6426_(), root.m_128451_("LegacyMaximum"));
        if (root.m_128451_("SchemaVersion") > SCHEMA) data.unsupported = root.m_6426_();
        return data;
    }

    /**
     * Reading a missing key yields an empty compound that is not attached to players, so a new
     * owner's account is only stored once publish puts it back.
     */
    private CompoundTag account(ResonanceContract context) {
        return players.m_128469_(context.owner().m_20148_().toString());
    }

    private CompoundTag existing(ResonanceContract context) {
        return account(context).m_128469_(context.maid());
    }

    private boolean writable(ResonanceContract context) {
        return unsupported == null
                && account(context).m_128451_("SchemaVersion") <= SCHEMA
                && existing(context).m_128451_("SchemaVersion") <= SCHEMA;
    }

    private void ensureLegacyMaximum() {
        if (legacyMaximum > 0) return;
        legacyMaximum = Math.max(1, ContractRulesConfig.MAX_RESONANCE.get());
        m_77762_();
    }

    /** Convert a legacy value to the new maximum with rounded integer arithmetic. */
    public static int convertLegacy(int old, int oldMaximum, int newMaximum) {
        if (oldMaximum <= 0 || newMaximum <= 0) {
            throw new IllegalArgumentException("Invalid resonance maximum");
        }
        // Clamps old into 0..oldMaximum and adds half the divisor before dividing, so the result
        // rounds to nearest: old 1 of 3 scaled to 10 gives (10 + 1) / 3 = 3, old 2 gives (20 + 1)
        // / 3 = 7; the long product avoids int overflow.
        long bounded = Math.max(0L, Math.min(old, oldMaximum));
        return (int) Math.min(newMaximum,
                (bounded * newMaximum + oldMaximum / 2L) / oldMaximum);
    }

    private CompoundTag resolve(ResonanceContract context) {
        if (!writable(context)) return null;
        CompoundTag old = existing(context);
        // 3 is the NBT int tag type
        if (old.m_128425_("Current", 3)) {
            if (old.m_128451_("SchemaVersion") > SCHEMA) return null;
            if (!context.binding().equals(old.m_128461_("Binding"))) {
                CompoundTag replacement = old.m_6426_();
                replacement.m_128359_("Binding", context.binding());
                publish(context, replacement);
                return replacement;
            }
            return old;
        }

        ensureLegacyMaximum();
        CompoundTag legacy = context.channel().m_128469_("MaidData");
        // A channel with no legacy value starts full; ContractResonance 40 against a legacy
        // maximum of 100 and a current maximum of 1000 imports as 400.
        int raw = legacy.m_128425_("ContractResonance", 3)
                ? legacy.m_128451_("ContractResonance")
                : legacyMaximum;
        CompoundTag initial = new CompoundTag();
        initial.m_128405_("SchemaVersion", SCHEMA);
        initial.m_128405_("Current", convertLegacy(raw, legacyMaximum, maximum()));
        initial.m_128359_("Binding", context.binding());
        initial.m_128379_("Imported", true);
        publish(context, initial);
        return initial;
    }

    private void publish(ResonanceContract context, CompoundTag record) {
        String ownerKey = context.owner().m_20148_().toString();
        CompoundTag account = players.m_128469_(ownerKey);
        account.m_128405_("SchemaVersion", SCHEMA);
        account.m_128365_(context.maid(), record.m_6426_());
        players.m_128365_(ownerKey, account);
        m_77762_();
    }

    public static int maximum() {
        return ContractRulesConfig.maximumResonance();
    }

    public boolean hasRecord(ResonanceContract context) {
        return writable(context) && existing(context).m_128425_("Current", 3);
    }

    public int rawCurrent(ResonanceContract context) {
        CompoundTag record = resolve(context);
        // -1 signals an unwritable pool, and a negative stored Current reads as 0.
        return record == null ? -1 : Math.max(0, record.m_128451_("Current"));
    }

    public int current(ResonanceContract context) {
        int raw = rawCurrent(context);
        return raw < 0 ? -1 : Math.min(maximum(), raw);
    }

    public boolean set(ResonanceContract context, int amount) {
        CompoundTag record = resolve(context);
        if (record == null) return false;
        int value = Math.max(0, Math.min(maximum(), amount));
        // An unchanged value returns true without publishing, so nothing is marked dirty.
        if (record.m_128451_("Current") == value) return true;
        CompoundTag updated = record.m_6426_();
        updated.m_128405_("Current", value);
        publish(context, updated);
        return true;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        if (unsupported != null) return unsupported.m_6426_();
        tag.m_128405_("SchemaVersion", SCHEMA);
        tag.m_128405_("LegacyMaximum", legacyMaximum);
        tag.m_128365_("Players", players.m_6426_());
        return tag;
    }
}
