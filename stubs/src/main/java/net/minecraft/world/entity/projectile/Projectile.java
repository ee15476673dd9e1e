// Stand-in for Minecraft's Projectile (net.minecraft.world.entity.projectile.Projectile): a shot with an owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** getOwner */
    public Entity m_19749_() { return owner; }

    public Entity getOwner() { return m_19749_(); }

    /** setOwner */
    public void m_5602_(Entity owner) { this.owner = owner; }

    public void setOwner(Entity owner) { m_5602_(owner); }
}
