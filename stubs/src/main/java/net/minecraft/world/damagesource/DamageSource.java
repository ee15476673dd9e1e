// Stand-in for Minecraft's DamageSource (net.minecraft.world.damagesource.DamageSource): only what maid_weapon calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** getEntity: the entity that caused the damage. */
    public Entity m_7639_() { return causingEntity; }

    public Entity getEntity() { return m_7639_(); }

    /** getDirectEntity */
    public Entity m_7640_() { return directEntity; }

    /** is(TagKey) */
    public boolean m_269533_(TagKey<DamageType> tag) { return type.is(tag); }

    public boolean is(TagKey<DamageType> tag) { return m_269533_(tag); }

    /** is(ResourceKey) */
    public boolean m_276093_(ResourceKey<DamageType> key) { return type.is(key); }

    public boolean is(ResourceKey<DamageType> key) { return m_276093_(key); }

    /** typeHolder */
    public Holder<DamageType> m_269150_() { return type; }

    public Holder<DamageType> typeHolder() { return m_269150_(); }

    @Override public String toString() { return "DamageSource (" + type.value().msgId() + ")"; }
}
