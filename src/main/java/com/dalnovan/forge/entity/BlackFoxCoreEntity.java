/*
 * A stationary boss-fight core that takes damage only from sources its owning encounter
 * authorizes, reports its death back to that encounter, and removes itself once the encounter is
 * no longer registered. It acts as a seal core when a non-negative seal slot is synced, and as a
 * corruption core otherwise. The spawner must call initialize or initializeSeal after
 * construction; until then every hit is refused and the next server tick discards it.
 */
package com.dalnovan.forge.entity;

import com.dalnovan.forge.system.fox.challenge.BlackFoxCombatant;
import com.dalnovan.forge.system.fox.challenge.BlackFoxEncounters;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public final class BlackFoxCoreEntity extends Monster {
    /**
     * Synced entity data, so clients can read the value too; -1 marks a core that is not a seal.
     */
    private static final EntityDataAccessor<Integer> SEAL_SLOT = SynchedEntityData.m_135353_(BlackFoxCoreEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> OWNER_ID = SynchedEntityData.m_135353_(BlackFoxCoreEntity.class, EntityDataSerializers.f_135028_);
    private BlackFoxCombatant encounter;

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SEAL_SLOT, -1);
        this.f_19804_.m_135372_(OWNER_ID, -1);
    }

    public int sealSlot() {
        return this.f_19804_.m_135370_(SEAL_SLOT);
    }

    public int ownerId() {
        return this.f_19804_.m_135370_(OWNER_ID);
    }

    /**
     * Slot 0 is a valid seal, so only the default -1 or another negative value makes a corruption
     * core.
     */
    public boolean isSeal() {
        return sealSlot() >= 0;
    }

    /**
     * initialize first fills health to the current maximum (60 by default), so health is set to 24
     * again after the maximum is lowered.
     */
    public void initializeSeal(BlackFoxCombatant owner, int slot) {
        initialize(owner);
        this.f_19804_.m_135381_(SEAL_SLOT, slot);
        // Stores the owner body's entity id as a number so it can be synced.
        this.f_19804_.m_135381_(OWNER_ID, owner.body().m_19879_());
        this.m_21051_(Attributes.f_22276_).m_22100_(24.0D);
        this.m_21153_(24.0F);
        m_6593_(Component.m_237115_("maid_weapon.fox.boss.seal_core"));
    }

    public BlackFoxCoreEntity(EntityType<BlackFoxCoreEntity> type, Level level) {
        super(type, level);
        m_20242_(true);
        m_21557_(true);
        m_146915_(true);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 60.0D).m_22268_(Attributes.f_22278_, 1.0D);
    }

    public void initialize(BlackFoxCombatant owner) {
        this.encounter = owner;
        m_21153_(m_21233_());
    }

    @Override
    protected void m_8099_() {
    }

    @Override
    public boolean m_6087_() {
        return m_6084_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Refuses damage on the client side, before an encounter is attached, and from any source
        // the encounter does not authorize.
        if (m_9236_().f_46443_ || encounter == null || !BlackFoxEncounters.authorized(source, encounter)) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_6667_(DamageSource source) {
        // A core with no encounter notifies nothing and is simply removed.
        if (encounter != null) {
            if (isSeal()) {
                encounter.combat().seals().breakCore(this, sealSlot());
            } else {
                encounter.combat().corruption().breakCore(this);
            }
        }
        // The superclass death handling is not called; the core is removed right after the
        // encounter is notified.
        m_146870_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Server-side cleanup: a core whose encounter was never set or is no longer registered
        // removes itself on its next tick.
        if (!m_9236_().f_46443_ && (encounter == null || !BlackFoxEncounters.registered(encounter))) {
            m_146870_();
        }
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    /**
     * Returning false means distance never causes removal, so the core's lifetime follows its
     * encounter instead.
     */
    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
