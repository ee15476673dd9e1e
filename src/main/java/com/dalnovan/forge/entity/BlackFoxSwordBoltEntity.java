/*
 * Flies a bolt toward a living enemy on a player's behalf. Owner and target are kept as UUIDs and
 * looked up again on every server step. The synced BLADE flag picks a wider hit box for blades and
 * gives non-blade bolts a short homing window. An optional tracking centre re-aims the bolt at the
 * target every step and gives up on a target that strays. Block hits shorten the step before the
 * damage test. The tag methods are empty, so a bolt rebuilt from a tag has no owner and calls
 * m_146870_() on its first server step.
 */
package com.dalnovan.forge.entity;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class BlackFoxSwordBoltEntity extends Entity {
    /**
     * Defaults to false in m_8097_ and is set once by initialize.
     */
    private static final EntityDataAccessor<Boolean> BLADE =
            SynchedEntityData.m_135353_(BlackFoxSwordBoltEntity.class, EntityDataSerializers.f_135035_);

    private UUID owner;
    private UUID target;
    private float damage;
    private float speed;
    /**
     * Stays null unless trackWithin is called, and without it the bolt does not re-aim every step.
     */
    private Vec3 trackingCentre;

    public void trackWithin(Vec3 centre) { trackingCentre = centre; }

    public BlackFoxSwordBoltEntity(EntityType<BlackFoxSwordBoltEntity> type, Level level) {
        super(type, level);
        f_19794_ = true;
        m_20242_(true);
    }

    protected void m_8097_() { f_19804_.m_135372_(BLADE, false); }
    public boolean blade() { return f_19804_.m_135370_(BLADE); }

    public void initialize(ServerPlayer player, LivingEntity enemy,
            Vec3 at, boolean blade, float amount, float velocity) {
        owner = player.m_20148_();
        target = enemy.m_20148_();
        damage = amount;
        speed = velocity;
        f_19804_.m_135381_(BLADE, blade);
        m_146884_(at);
        // The starting motion is the unit direction from at to enemy.m_146892_(), scaled to speed.
        m_20256_(enemy.m_146892_().m_82546_(at).m_82541_().m_82490_(speed));
        rotate();
    }

    private void rotate() {
        Vec3 motion = m_20184_();
        // Yaw uses atan2(x, z). For example, motion (1, 0, 0) gives 90° and (0, 0, 1) gives 0°.
        m_146922_((float) Math.toDegrees(Math.atan2(motion.f_82479_, motion.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(motion.f_82480_, motion.m_165924_())));
    }

    @Override public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        ServerLevel level = (ServerLevel) m_9236_();
        ServerPlayer player = owner == null ? null : level.m_7654_().m_6846_().m_11259_(owner);
        Entity entity = target == null ? null : level.m_8791_(target);
        // Any failure here, including a hostile() check that now says false, calls m_146870_()
        // before the bolt moves.
        if (f_19797_ > 60 || player == null || !player.m_6084_() || player.m_9236_() != level
                || !(entity instanceof LivingEntity enemy)
                || !BlackFoxSwordCoreEntity.hostile(player, enemy)) {
            m_146870_();
            return;
        }
        Vec3 before = m_20182_();
        if (trackingCentre != null) {
            // Give up once the target leaves a 16-block radius of the tracking centre.
            if (enemy.m_20182_().m_82557_(trackingCentre) > 256.0) {
                m_146870_();
                return;
            }
            // With a centre set, the full velocity is replaced each step, so the homing blend
            // below has nothing left to turn.
            m_20256_(enemy.m_146892_().m_82546_(before).m_82541_().m_82490_(speed));
        }
        // Non-blade bolts blend 12% toward the target for counts up to 8, then fly straight at
        // speed.
        if (!blade() && f_19797_ <= 8) {
            Vec3 turn = enemy.m_146892_().m_82546_(before).m_82541_();
            m_20256_(m_20184_().m_82541_().m_165921_(turn, 0.12).m_82541_().m_82490_(speed));
        }
        Vec3 after = before.m_82549_(m_20184_());
        rotate();
        BlockHitResult block = level.m_45547_(new ClipContext(before, after,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // The end point is pulled back to the block hit, so the damage test below cannot reach
        // through walls.
        if (block.m_6662_() != HitResult.Type.MISS) after = block.m_82450_();
        // Blade bolts test against a box grown by 0.65, and other bolts against one grown by 0.25.
        AABB hurt = enemy.m_20191_().m_82400_(blade() ? 0.65 : 0.25);
        // An enemy hit takes precedence over a block hit on the same step. The bolt moves only
        // when neither happened.
        if (hurt.m_82390_(before) || hurt.m_82371_(before, after).isPresent()) {
            // Damage is credited to the owning player through m_269075_(player).
            enemy.m_6469_(m_269291_().m_269075_(player), damage);
            level.m_8767_(ParticleTypes.f_123766_, enemy.m_20185_(), enemy.m_20186_() + 1.0, enemy.m_20189_(),
                    1, 0, 0, 0, 0);
            m_146870_();
        } else if (block.m_6662_() != HitResult.Type.MISS) {
            m_146870_();
        } else {
            m_146884_(after);
        }
    }

    protected void m_7378_(CompoundTag tag) { }
    protected void m_7380_(CompoundTag tag) { }

    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
