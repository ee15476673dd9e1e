/*
 * Stores, for each owner UUID, the tick at which that owner may next claim a rescue, inside one
 * compound tag saved under the key "Deadlines" and read back through load. get returns the
 * instance stored under a fixed id, built by load or the empty constructor, so every caller sees
 * the same cooldowns.
 */
package com.dalnovan.forge.system.akatsuki;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Persisted rescue cooldowns per owner. */
public final class AkatsukiRescueSavedData extends SavedData {
    private final CompoundTag deadlines;

    public AkatsukiRescueSavedData() { this(new CompoundTag()); }
    private AkatsukiRescueSavedData(CompoundTag tag) { deadlines = tag; }

    public static AkatsukiRescueSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                AkatsukiRescueSavedData::load, AkatsukiRescueSavedData::new,
                "maid_weapon_akatsuki_rescue");
    }

    public static AkatsukiRescueSavedData load(CompoundTag tag) {
        return new AkatsukiRescueSavedData(tag.m_128469_("Deadlines").m_6426_());
    }

    public long readyAt(UUID owner) { return deadlines.m_128454_(owner.toString()); }
    /**
     * A claim at tick 100 with cooldown 0 stores 101, because the cooldown is floored at one tick;
     * a refused claim leaves the deadline untouched.
     */
    public boolean claim(UUID owner, long now, int cooldown) {
        if (now < readyAt(owner)) return false;
        deadlines.m_128356_(owner.toString(), now + Math.max(1, cooldown));
        m_77762_();
        return true;
    }

    @Override public CompoundTag m_7176_(CompoundTag tag) { tag.m_128365_("Deadlines", deadlines.m_6426_()); return tag; }
}
