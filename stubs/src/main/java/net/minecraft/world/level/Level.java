// Stand-in for Minecraft's Level (net.minecraft.world.level.Level): keeps entities, game time and the blocks it was given.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("overworld"));
    private final ResourceKey<Level> dimension;
    /** isClientSide */
    public final boolean f_46443_;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private long gameTime;
    private RegistryAccess registryAccess = new RegistryAccess(new Registry<>(Registries.f_268580_));

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    /** playSound at a position: no client listens in this host, so nothing is heard. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** noCollision: no colliding block intersects {@code box}. */
    public boolean m_45756_(Entity entity, AABB box) { return !m_186434_(entity, box).iterator().hasNext(); }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** isClientSide */
    public boolean m_5776_() { return f_46443_; }

    public boolean isClientSide() { return m_5776_(); }

    /** getGameTime */
    public long m_46467_() { return gameTime; }

    public long getGameTime() { return m_46467_(); }

    public void setGameTime(long time) { gameTime = time; }

    /** registryAccess */
    public RegistryAccess m_9598_() { return registryAccess; }

    /** The datapack registries (damage types), replaced on each reload. */
    public void setRegistryAccess(RegistryAccess registryAccess) { this.registryAccess = registryAccess; }

    /** playSound: no client listens in this host, so nothing is heard. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** getEntity(id) */
    public Entity m_6815_(int id) {
        for (Entity entity : entities) if (entity.m_19879_() == id) return entity;
        return null;
    }

    public Entity getEntity(int id) { return m_6815_(id); }

    /** getPlayerByUUID */
    public Player m_46003_(UUID id) {
        for (Entity entity : entities) if (entity instanceof Player player && player.m_20148_().equals(id)) return player;
        return null;
    }

    /** One tick: time advances, entities tick, removed ones leave. */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) if (!entity.m_213877_()) {
            entity.setOldPosAndRot();
            entity.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
    }

    /** addFreshEntity: Forge's EntityJoinLevelEvent first; a cancelled one keeps the entity out. */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.contains(entity)) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        return entities.add(entity);
    }

    /** The level's callback when one of its entities is removed: it leaves and EntityLeaveLevelEvent is posted. */
    public void onEntityRemoved(Entity entity) {
        if (entities.remove(entity)) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    public boolean addFreshEntity(Entity entity) { return m_7967_(entity); }

    /** Takes the entity out of this level at once, without removing it (it changes dimension). */
    public void removePlayerImmediately(Entity entity) { entities.remove(entity); }

    /** getEntities: live entities other than {@code except} whose boxes intersect {@code box}. */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && !entity.m_213877_() && entity.m_20191_().m_82381_(box) && filter.test(entity)) found.add(entity);
        }
        return found;
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : m_6249_(null, box, type::isInstance)) if (filter.test(type.cast(entity))) found.add(type.cast(entity));
        return found;
    }

    /** getEntitiesOfClass without a filter */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, entity -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) { return m_6443_(type, box, filter); }

    public int getMinBuildHeight() { return -64; }

    /** getMaxBuildHeight */
    public int m_151558_() { return 320; }

    /** isLoaded: every position inside the build height is loaded here. */
    public boolean m_46805_(BlockPos pos) { return pos.getY() >= getMinBuildHeight() && pos.getY() < m_151558_(); }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.f_50016_.defaultBlockState()); }

    /** setBlock */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46805_(pos)) return false;
        if (state.getBlock() == Blocks.f_50016_) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    /** getBlockCollisions: the boxes of colliding blocks that intersect {@code box}. */
    public Iterable<AABB> m_186434_(Entity entity, AABB box) {
        List<AABB> found = new ArrayList<>();
        blocks.forEach((pos, state) -> {
            AABB cube = cube(pos);
            if (state.blocksMotion() && cube.m_82381_(box)) found.add(cube);
        });
        return found;
    }

    /** clip: the nearest colliding block on the segment, else a miss at its end. */
    public BlockHitResult m_45547_(ClipContext context) {
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            if (!entry.getValue().blocksMotion()) continue;
            var hit = cube(entry.getKey()).m_82371_(context.from, context.to);
            if (hit.isPresent() && hit.get().m_82546_(context.from).m_82556_() < bestDistance) {
                bestDistance = hit.get().m_82546_(context.from).m_82556_();
                best = new BlockHitResult(hit.get(), entry.getKey(), false);
            }
        }
        return best != null ? best : new BlockHitResult(context.to, BlockPos.m_274446_(context.to), true);
    }

    private static AABB cube(BlockPos pos) {
        return new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }
}
