/*
 * Stores per-owner cooldown deadlines in server saved data. There are two separate tag maps, one
 * for the ordinary cooldown and one for the crisis cooldown, each keyed by the owner's UUID string
 * and holding the tick at which use is allowed again. load rebuilds both maps from stored data,
 * the consume methods check a deadline, write now plus the cooldown and mark the data changed, and
 * saving writes both maps back under schema 1.
 */
package com.dalnovan.forge.system.fox;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class WhiteFoxBlessingCooldownData extends SavedData {
    private final CompoundTag until;
    /**
     * Stays null for schema-1 or schema-less data; once set, both consume methods refuse every
     * owner until this object is replaced.
     */
    private CompoundTag future;
    private CompoundTag crisis = new CompoundTag();

    private WhiteFoxBlessingCooldownData() {
        this(new CompoundTag());
    }

    private WhiteFoxBlessingCooldownData(CompoundTag until) {
        this.until = until;
    }

    public static WhiteFoxBlessingCooldownData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                WhiteFoxBlessingCooldownData::load, WhiteFoxBlessingCooldownData::new,
                "maid_weapon_white_fox_oath");
    }

    public static WhiteFoxBlessingCooldownData load(CompoundTag data) {
        WhiteFoxBlessingCooldownData result = new WhiteFoxBlessingCooldownData(
                data.m_128469_("Until").m_6426_());
        result.crisis = data.m_128469_("CrisisUntil").m_6426_();
        // Data from an unknown schema is kept as-is and blocks all cooldown use.
        if (data.m_128441_("Schema") && data.m_128451_("Schema") != 1) result.future = data.m_6426_();
        return result;
    }

    public boolean ready(UUID owner, long now) {
        return future == null && now >= until.m_128454_(owner.toString());
    }

    public boolean consume(UUID owner, long now, long cooldown) {
        if (!ready(owner, now)) return false;
        // With now 1000 and cooldown 60 the deadline becomes 1060, so ready stays false for this
        // owner until now reaches 1060.
        until.m_128356_(owner.toString(), now + cooldown);
        m_77762_();
        return true;
    }

    public boolean consumeCrisis(UUID owner, long now, long cooldown) {
        // The crisis deadline is kept apart from the ordinary one, so spending one cooldown never
        // delays the other.
        if (future != null || now < crisis.m_128454_(owner.toString())) return false;
        crisis.m_128356_(owner.toString(), now + cooldown);
        m_77762_();
        return true;
    }

    public CompoundTag m_7176_(CompoundTag root) {
        // Returning a copy of the kept data instead of root writes the unknown-schema contents
        // back untouched.
        if (future != null) return future.m_6426_();
        root.m_128405_("Schema", 1);
        root.m_128365_("Until", until.m_6426_());
        root.m_128365_("CrisisUntil", crisis.m_6426_());
        return root;
    }
}
