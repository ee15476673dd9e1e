/*
 * Stores, in overworld saved data, one record per spirit keyed by its Origin UUID, holding
 * Location, Generation, Owner and an optional Maid. owns compares an identity tag carried on an
 * item with that record, and move raises the generation and rewrites the record, so any copy of
 * the identity still holding an older generation stops matching.
 */
package com.dalnovan.forge.system.fox;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * 狐灵账本：记录每个狐灵（按 Origin）当前所在（WEAPON/SEAL）、世代与所属女仆，复制出的旧身份因世代不符而失效。
 * 没有记录的狐灵视为仍在诞生之刀中（WEAPON，世代 0）。
 */
public final class FoxSpiritLedger extends SavedData {
    /**
     * Origin UUID string to that spirit's record compound.
     */
    private final CompoundTag spirits;

    private FoxSpiritLedger() { this(new CompoundTag()); }
    private FoxSpiritLedger(CompoundTag spirits) { this.spirits = spirits; }

    public static FoxSpiritLedger get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                FoxSpiritLedger::load, FoxSpiritLedger::new, "maid_weapon_fox_spirits");
    }

    public static FoxSpiritLedger load(CompoundTag root) {
        return new FoxSpiritLedger(root.m_128469_("Spirits").m_6426_());
    }

    private CompoundTag record(CompoundTag identity) {
        // Returns a fresh empty tag when the spirit has no record yet; a caller that changes it
        // must put it back, as move does.
        return spirits.m_128469_(identity.m_128342_("Origin").toString());
    }

    /** The identity is the current one of its spirit, at the given location. */
    public boolean owns(CompoundTag identity, String location) {
        if (!FoxSpiritState.valid(identity)) return false;
        CompoundTag record = record(identity);
        // With no record, only a generation 0 identity at WEAPON is accepted.
        if (record.m_128456_()) return "WEAPON".equals(location) && identity.m_128451_("Generation") == 0;
        // Location, generation and owner must all agree with the record.
        return location.equals(record.m_128461_("Location"))
                && record.m_128451_("Generation") == identity.m_128451_("Generation")
                && identity.m_128342_("OwnerUUID").equals(record.m_128342_("Owner"));
    }

    /** The maid UUID the spirit is bound to, empty when unknown. */
    public String maid(CompoundTag identity) {
        return FoxSpiritState.valid(identity) ? record(identity).m_128461_("Maid") : "";
    }

    /** Records the spirit at its new location and returns its new generation. */
    int move(CompoundTag identity, String location, String maid) {
        CompoundTag record = record(identity);
        // Example: a record at 2 and an identity at 1 give 3, so the new generation is above both
        // values.
        int generation = Math.max(record.m_128451_("Generation"), identity.m_128451_("Generation")) + 1;
        record.m_128359_("Location", location);
        record.m_128405_("Generation", generation);
        record.m_128362_("Owner", identity.m_128342_("OwnerUUID"));
        // A null or empty maid keeps whatever maid the record already held.
        if (maid != null && !maid.isEmpty()) record.m_128359_("Maid", maid);
        spirits.m_128365_(identity.m_128342_("Origin").toString(), record);
        m_77762_();
        return generation;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        root.m_128365_("Spirits", spirits.m_6426_());
        return root;
    }
}
