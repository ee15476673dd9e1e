/*
 * An entity that holds anchor state, partly in plain public fields and partly in five synched data
 * slots: owner, target id, shake start tick, eclipse flag and eclipse progress. Each tick it
 * advances its own counter, copies positions into previous-position fields, and, while the level's
 * f_46443_ flag is clear, passes itself to SoulAnchorService.follow. It refuses damage and
 * pushing, writes nothing to its tag, and calls m_146870_ on load. Its spawn packet comes from
 * NetworkHooks.
 */
package com.dalnovan.forge.entity;

import com.dalnovan.forge.client.SoulAnchorRenderer;
import com.dalnovan.forge.system.akatsuki.soul.SoulAnchorService;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkHooks;

public final class SoulAnchorEntity extends Entity {
    /**
     * Each of these five slots is given its default in m_8097_.
     */
    private static final EntityDataAccessor<Integer> TARGET = SynchedEntityData.m_135353_(SoulAnchorEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> SHAKE = SynchedEntityData.m_135353_(SoulAnchorEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> ECLIPSE = SynchedEntityData.m_135353_(SoulAnchorEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> ECLIPSE_PROGRESS = SynchedEntityData.m_135353_(SoulAnchorEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.m_135353_(SoulAnchorEntity.class, EntityDataSerializers.f_135041_);
    /**
     * owner(UUID) keeps the owner field and the synched OWNER slot in step. Assigning the field
     * directly does not update the slot.
     */
    public UUID owner;
    public UUID target;
    /**
     * Optional.of rejects null, so owner(null) throws NullPointerException instead of clearing the
     * slot.
     */
    public void owner(UUID id) { this.owner = id; this.f_19804_.m_135381_(OWNER, Optional.of(id)); }
    public Optional<UUID> ownerId() { return this.f_19804_.m_135370_(OWNER); }
    public void eclipse(boolean active) { this.f_19804_.m_135381_(ECLIPSE, active); }
    public boolean eclipse() { return this.f_19804_.m_135370_(ECLIPSE); }
    /**
     * binding and targetPhase start empty, and the long fields start at zero. None of them are
     * synched, so each holds only what the side that sets it has written.
     */
    public String binding = "", targetPhase = "";
    public long chainDeadline, expires, burstUntil;
    public int chainProgress() { return this.f_19804_.m_135370_(ECLIPSE_PROGRESS); }
    public void chainProgress(int value) { this.f_19804_.m_135381_(ECLIPSE_PROGRESS, value); }

    public SoulAnchorEntity(EntityType<? extends SoulAnchorEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        m_20242_(true);
    }

    @Override protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER, Optional.empty());
        this.f_19804_.m_135372_(TARGET, -1);
        // SHAKE starts far in the past, so shakeAmount begins at zero. At tick 0 it computes 1 -
        // (0 - (-100)) / 5 = -19, which clamps to 0.
        this.f_19804_.m_135372_(SHAKE, -100);
        this.f_19804_.m_135372_(ECLIPSE, false);
        this.f_19804_.m_135372_(ECLIPSE_PROGRESS, 0);
    }

    public void targetId(int id) { this.f_19804_.m_135381_(TARGET, id); }
    public int targetId() { return this.f_19804_.m_135370_(TARGET); }
    /**
     * Stores the current f_19797_ value, the counter that m_8119_ increments, as the shake start.
     */
    public void shake() { this.f_19804_.m_135381_(SHAKE, this.f_19797_); }
    /**
     * Falls linearly from 1 to 0 over five ticks after shake(). With shake at tick 10, tick 12 and
     * partial 0.5 give 1 - 2.5 / 5 = 0.5. Later times clamp to 0, and times before the start clamp
     * to 1.
     */
    public float shakeAmount(float partial) { return Math.min(1.0F, Math.max(0.0F, 1.0F - (this.f_19797_ + partial - this.f_19804_.m_135370_(SHAKE)) / 5.0F)); }

    /**
     * Increments f_19797_ itself, then copies the m_20185_, m_20186_ and m_20189_ values into
     * f_19854_, f_19855_ and f_19856_. follow runs only where f_46443_ is false.
     */
    @Override public void m_8119_() { this.f_19797_++; this.f_19854_ = this.m_20185_(); this.f_19855_ = this.m_20186_(); this.f_19856_ = this.m_20189_();
        if (!this.m_9236_().f_46443_) SoulAnchorService.follow(this);
    }
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    /**
     * A removed anchor answers false. Otherwise the answer is true where f_46443_ is clear. Where
     * it is set, the answer comes from SoulAnchorRenderer.owned through DistExecutor, which runs
     * the supplier only on the physical client. Boolean.TRUE.equals turns a null result into
     * false.
     */
    @Override public boolean m_6087_() {
        if (this.m_213877_()) return false;
        if (!this.m_9236_().f_46443_) return true;
        return Boolean.TRUE.equals(DistExecutor.unsafeCallWhenOn(Dist.CLIENT, () -> () -> SoulAnchorRenderer.owned(this)));
    }
    @Override public boolean m_6094_() { return false; }
    @Override public void m_7334_(Entity other) {}
    @Override public boolean m_142391_() { return false; }
    /**
     * Loading a saved anchor calls m_146870_ instead of restoring anything, so owner, target,
     * binding and the deadlines do not survive a reload.
     */
    @Override public void m_7380_(CompoundTag tag) {}
    @Override public void m_7378_(CompoundTag tag) { this.m_146870_(); }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
