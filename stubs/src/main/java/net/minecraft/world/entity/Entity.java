// Stand-in for Minecraft's Entity (net.minecraft.world.entity.Entity): only what maid_weapon calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Entity {
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private int id = ENTITY_COUNTER.incrementAndGet();
    private final EntityType<?> type;
    private Level level;
    private final RandomSource random = RandomSource.m_216327_();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    /** tickCount */
    public int f_19797_;
    /** invulnerableTime */
    public int f_19802_;
    /** fallDistance */
    public float f_19789_;
    /** noPhysics */
    public boolean f_19794_;
    /** xo, yo, zo: the position when the tick began. */
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    /** xOld, yOld, zOld: where the entity was last tick, for drawing in between. */
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    /** yRotO, xRotO: the rotation when the tick began. */
    public float f_19859_;
    public float f_19860_;
    /** hurtMarked: the motion changed and must be sent to the client. */
    public boolean f_19864_;
    /** hasImpulse: the motion was set from outside and must be sent to clients. */
    public boolean f_19812_;
    private boolean onGround;
    private boolean shiftKeyDown;
    private int shiftKeyDownSince;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean invisible;
    /** entityData */
    protected final SynchedEntityData f_19804_ = new SynchedEntityData(this);

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
    }

    /** defineSynchedData */
    protected void m_8097_() {
    }

    /** getType */
    public EntityType<?> m_6095_() { return type; }

    public EntityType<?> getType() { return m_6095_(); }

    /** getId */
    public int m_19879_() { return id; }

    public int getId() { return m_19879_(); }

    /** setId: a client copy takes its server entity's id. */
    public void m_20234_(int id) { this.id = id; }

    public SynchedEntityData getEntityData() { return f_19804_; }

    /** getUUID */
    public UUID m_20148_() { return uuid; }

    public UUID getUUID() { return m_20148_(); }

    /** getStringUUID */
    public String m_20149_() { return uuid.toString(); }

    public String getStringUUID() { return m_20149_(); }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    /** level */
    public Level m_9236_() { return level; }

    public Level level() { return m_9236_(); }

    /** setLevel: the entity now belongs to another level (a dimension change). */
    public void m_284535_(Level level) { this.level = level; }

    /** damageSources */
    public DamageSources m_269291_() { return DAMAGE_SOURCES; }

    /** getRandom */
    public RandomSource m_217043_() { return random; }

    /** setCustomName: no client shows names in this host. */
    public void m_6593_(Component name) {
    }

    /** playSound: no client listens in this host, so nothing is heard. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    /** getSoundSource */
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }

    /** clearFire: nothing burns in this host. */
    public void m_20095_() {
    }

    /** teleportTo: the entity stands at the position at once. */
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }

    /** getServer */
    public MinecraftServer m_20194_() { return level instanceof ServerLevel server ? server.getServer() : null; }

    public MinecraftServer getServer() { return m_20194_(); }

    /** Remembers the position the tick begins at. */
    public void setOldPosAndRot() {
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        f_19790_ = f_19854_;
        f_19791_ = f_19855_;
        f_19792_ = f_19856_;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    /** tick */
    public void m_8119_() { f_19797_++; }

    /** position */
    public Vec3 m_20182_() { return position; }

    public Vec3 position() { return m_20182_(); }

    /** getPosition(partialTick): between the position the tick began at and the current one. */
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(f_19854_ + (m_20185_() - f_19854_) * partialTick, f_19855_ + (m_20186_() - f_19855_) * partialTick,
                f_19856_ + (m_20189_() - f_19856_) * partialTick);
    }

    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274446_(position); }

    /** getX */
    public double m_20185_() { return position.f_82479_; }

    public double getX() { return m_20185_(); }

    /** getY */
    public double m_20186_() { return position.f_82480_; }

    public double getY() { return m_20186_(); }

    /** getZ */
    public double m_20189_() { return position.f_82481_; }

    public double getZ() { return m_20189_(); }

    /** getEyeY */
    public double m_20188_() { return m_20186_() + getEyeHeight(); }

    public float getEyeHeight() { return getBbHeight() * 0.85F; }

    /** getEyePosition */
    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }

    public Vec3 getEyePosition() { return m_146892_(); }

    /** setPos */
    public void m_6034_(double x, double y, double z) { position = new Vec3(x, y, z); }

    public void setPos(double x, double y, double z) { m_6034_(x, y, z); }

    /** moveTo: position and rotation at once. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** setPos(Vec3) */
    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    /** distanceToSqr(Entity) */
    public double m_20280_(Entity other) { return m_20238_(other.m_20182_()); }

    public double distanceToSqr(Entity other) { return m_20280_(other); }

    /** distanceToSqr(Vec3) */
    public double m_20238_(Vec3 point) { return position.m_82546_(point).m_82556_(); }

    /** getDeltaMovement */
    public Vec3 m_20184_() { return deltaMovement; }

    public Vec3 getDeltaMovement() { return m_20184_(); }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }

    /** getYRot */
    public float m_146908_() { return yRot; }

    public float getYRot() { return m_146908_(); }

    /** getXRot */
    public float m_146909_() { return xRot; }

    /** setYRot */
    public void m_146922_(float yRot) { this.yRot = yRot; }

    public void setYRot(float yRot) { m_146922_(yRot); }

    /** setXRot */
    public void m_146926_(float xRot) { this.xRot = xRot; }

    /** getLookAngle: the unit view vector from pitch and yaw, in degrees. */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** getBbWidth */
    public float m_20205_() { return type.width; }

    /** getBbHeight */
    public float m_20206_() { return type.height; }

    public float getBbHeight() { return m_20206_(); }

    /** getBoundingBox */
    public AABB m_20191_() {
        double half = type.width / 2.0;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half, m_20185_() + half, m_20186_() + type.height, m_20189_() + half);
    }

    public AABB getBoundingBox() { return m_20191_(); }

    /** onGround */
    public boolean m_20096_() { return onGround; }

    /** setShiftKeyDown */
    public void m_20260_(boolean down) {
        if (down && !shiftKeyDown) shiftKeyDownSince = f_19797_;
        shiftKeyDown = down;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() { return shiftKeyDown; }

    /** How many ticks the shift key has been down (Minecraft keeps no such count; the SlashBlade stand-in's guard reads it). */
    public int shiftKeyDownTicks() { return shiftKeyDown ? f_19797_ - shiftKeyDownSince : Integer.MAX_VALUE; }

    /** setNoGravity */
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    /** setInvulnerable */
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }

    /** isInvulnerable */
    public boolean m_20147_() { return invulnerable; }

    /** setInvisible */
    public void m_6842_(boolean invisible) { this.invisible = invisible; }

    /** isVehicle: nothing rides anything in this host. */
    public boolean m_20160_() { return false; }

    /** isPickable */
    public boolean m_6087_() { return false; }

    /** isPushable */
    public boolean m_6094_() { return false; }

    /** push: the other entity pushes this one (plain entities do not move). */
    public void m_7334_(Entity other) {
    }

    /** m_142391_ */
    public boolean m_142391_() { return true; }

    /** isAlliedTo: there are no teams here, so only oneself. */
    public boolean m_7307_(Entity other) { return other == this; }

    public boolean isAlliedTo(Entity other) { return m_7307_(other); }

    /** hurt: plain entities take no damage. */
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public boolean hurt(DamageSource source, float amount) { return m_6469_(source, amount); }

    public boolean isInvulnerableTo(DamageSource source) { return m_213877_() || invulnerable && !source.m_269533_(DamageTypeTags.BYPASSES_INVULNERABILITY); }

    /** isAlive */
    public boolean m_6084_() { return !m_213877_(); }

    public boolean isAlive() { return m_6084_(); }

    /** isRemoved */
    public boolean m_213877_() { return removalReason != null; }

    public boolean isRemoved() { return m_213877_(); }

    /** getRemovalReason: null while the entity is in the world. */
    public RemovalReason m_146911_() { return removalReason; }

    /** remove */
    public void m_142687_(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (level != null) level.onEntityRemoved(this);
    }

    /** discard */
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    public void discard() { m_146870_(); }

    /** getAddEntityPacket: no network here, the client shares this object. */
    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    /** Writes UUID, ForgeData (when not empty) and then the subclass's data. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.m_128362_("UUID", uuid);
        if (persistentData != null && !persistentData.m_128456_()) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    /** Reads what {@link #saveWithoutId} wrote. */
    public void load(CompoundTag tag) {
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        persistentData = tag.m_128441_("ForgeData") ? tag.m_128469_("ForgeData").m_6426_() : null;
        m_7378_(tag);
    }

    /** addAdditionalSaveData */
    protected void m_7380_(CompoundTag tag) {
    }

    /** readAdditionalSaveData */
    protected void m_7378_(CompoundTag tag) {
    }

    public enum RemovalReason {
        KILLED, DISCARDED
    }

    /** Forge: what the entity provides through a capability (none unless a subclass says so). */
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return LazyOptional.empty();
    }

    /** Forge: data kept with the entity for mods. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
}
