// Stand-in for Minecraft's EntityType (net.minecraft.world.entity.EntityType): a factory and a size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>(null, 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(null, 0.25F, 0.25F);
    public static final EntityType<ItemFrame> ITEM_FRAME = new EntityType<>(ItemFrame::new, 0.5F, 0.5F);
    public static final EntityType<Entity> ARROW = new EntityType<>(null, 0.5F, 0.5F);
    public static final EntityType<Entity> SPECTRAL_ARROW = new EntityType<>(null, 0.5F, 0.5F);
    public static final EntityType<Entity> SMALL_FIREBALL = new EntityType<>(null, 0.3125F, 0.3125F);
    private final EntityFactory<T> factory;
    final float width;
    final float height;

    private EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /** create: a new entity of this type in the level (not yet added to it). */
    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }

    public T create(Level level) { return m_20615_(level); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** clientTrackingRange: chunks a client sees the entity from; every client sees everything here. */
        public Builder<T> m_20702_(int range) { return this; }

        /** updateInterval: ticks between position updates to clients; there are none to send here. */
        public Builder<T> m_20717_(int interval) { return this; }

        /** m_20716_: a spawning/saving flag; this host neither saves chunks nor summons by command, so it has no effect. */
        public Builder<T> m_20716_() { return this; }

        /** m_20698_: likewise a flag without effect here. */
        public Builder<T> m_20698_() { return this; }

        /** build */
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, width, height); }
    }
}
