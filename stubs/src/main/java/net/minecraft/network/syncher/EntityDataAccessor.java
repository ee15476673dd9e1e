// Stand-in for Minecraft's EntityDataAccessor (net.minecraft.network.syncher.EntityDataAccessor): an id for a synced entity value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
