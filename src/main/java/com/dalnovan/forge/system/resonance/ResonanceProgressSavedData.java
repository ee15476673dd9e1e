/*
 * Keeps each owner's resonance progress stage in world saved data, keyed by the owner's UUID
 * string, at schema version 1. upgrade advances the stage only one step at a time, checked again
 * by ResonanceRecoveryPolicy.nextStage, and stores a copied record before marking the data dirty.
 * A newer schema at the root or in an owner's record makes that owner unwritable: stage reads 0,
 * upgrade refuses, and a newer root is saved back as it was.
 */
package com.dalnovan.forge.system.resonance;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class ResonanceProgressSavedData extends SavedData {
    private final CompoundTag players;
    private CompoundTag future;

    public ResonanceProgressSavedData() {
        this.players = new CompoundTag();
    }

    private ResonanceProgressSavedData(CompoundTag players) {
        this.players = players;
    }

    public static ResonanceProgressSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                ResonanceProgressSavedData::load, ResonanceProgressSavedData::new,
                "maid_weapon_resonance_progress");
    }

    public static ResonanceProgressSavedData load(CompoundTag root) {
        ResonanceProgressSavedData data = new ResonanceProgressSavedData(
                root.m_128469_("Players").m_6426_());
        // Keeping the whole newer root lets it survive saves instead of being overwritten with
        // schema 1.
        if (root.m_128451_("SchemaVersion") > 1) data.future = root.m_6426_();
        return data;
    }

    public boolean writable(UUID owner) {
        return future == null && players.m_128469_(owner.toString())
                .m_128451_("SchemaVersion") <= 1;
    }

    public int stage(UUID owner) {
        return writable(owner)
                ? Math.max(0, players.m_128469_(owner.toString()).m_128451_("Stage"))
                : 0;
    }

    public boolean upgrade(UUID owner, int requested, int maximum) {
        if (!writable(owner)) return false;
        int current = stage(owner);
        // Both checks must pass: from stage 2 with maximum 3, requesting 3 succeeds, while
        // requesting 4, or any request from stage 3, is refused.
        if (ResonanceRecoveryPolicy.nextStage(current, requested, maximum) != requested
                || requested != current + 1) return false;
        CompoundTag record = players.m_128469_(owner.toString()).m_6426_();
        record.m_128405_("SchemaVersion", 1);
        record.m_128405_("Stage", requested);
        players.m_128365_(owner.toString(), record);
        m_77762_();
        return true;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        if (future != null) return future.m_6426_();
        tag.m_128405_("SchemaVersion", 1);
        tag.m_128365_("Players", players.m_6426_());
        return tag;
    }
}
