// Stand-in for Minecraft's TamableAnimal (net.minecraft.world.entity.TamableAnimal): a mob with an owner, saved as "Owner".
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends PathfinderMob {
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /** getOwnerUUID: null while untamed. */
    public UUID m_21805_() { return owner; }

    public UUID getOwnerUUID() { return m_21805_(); }

    public void setOwnerUUID(UUID owner) { this.owner = owner; }

    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (owner != null) tag.m_128362_("Owner", owner);
    }

    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Minecraft also marks the animal tamed when an owner loads; this stub keeps no tame flag.
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }
}
