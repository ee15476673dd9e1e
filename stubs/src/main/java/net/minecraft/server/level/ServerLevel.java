// Stand-in for Minecraft's ServerLevel (net.minecraft.server.level.ServerLevel): only what maid_weapon calls.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private static final AABB EVERYWHERE = new AABB(-3.0E7, -1.0E4, -3.0E7, 3.0E7, 1.0E4, 3.0E7);
    private final DimensionDataStorage dataStorage;
    private List<BlockState> flatLayers = List.of();
    private int flatBottom;

    /** @param dataDir where this level's SavedData files live, or null for memory only */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir);
    }

    /** A flat generator's layers: in every column, from {@code bottom} up, each block of {@code layers} in turn. */
    public void setFlatLayers(int bottom, List<BlockState> layers) {
        flatBottom = bottom;
        flatLayers = List.copyOf(layers);
    }

    /** getBlockState: a block placed here, else the flat generator's layer at that height. */
    @Override public BlockState m_8055_(BlockPos pos) {
        BlockState placed = super.m_8055_(pos);
        int layer = pos.getY() - flatBottom;
        return placed.getBlock() != Blocks.f_50016_ || layer < 0 || layer >= flatLayers.size() ? placed : flatLayers.get(layer);
    }

    /** addFreshEntity: a new entity joins through addEntity. */
    @Override public boolean m_7967_(Entity entity) { return addEntity(entity); }

    private boolean addEntity(Entity entity) { return super.m_7967_(entity); }

    /** getServer */
    public MinecraftServer m_7654_() { return server; }

    public MinecraftServer getServer() { return m_7654_(); }

    /** players */
    public List<ServerPlayer> m_6907_() { return m_6443_(ServerPlayer.class, EVERYWHERE, player -> true); }

    /** getEntity(UUID): the live entity with the id, or null. */
    public Entity m_8791_(UUID id) {
        for (Entity entity : m_6443_(Entity.class, EVERYWHERE, e -> e.m_20148_().equals(id))) return entity;
        return null;
    }

    public Entity getEntity(UUID id) { return m_8791_(id); }

    /** sendParticles: returns how many players of this level were sent them. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return m_6907_().size();
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return m_8767_(type, x, y, z, count, dx, dy, dz, speed);
    }

    /** sendParticles to one player: sent when the player is in this level (and within 32 blocks unless forced). */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T type, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return player.m_9236_() == this && (force || player.m_20238_(new Vec3(x, y, z)) < 32.0 * 32.0);
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }
}
