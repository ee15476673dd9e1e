/*
 * Flies a short-lived shot from a BlackFoxCombatant boss toward that boss's challenger, and only
 * inside the boss's arena. On the client it only moves the shot by m_20184_() each call. On the
 * server it first checks the boss, its phase, the shot's age and the challenger, and calls
 * m_146870_() if any check fails. It then steers, moves and hit-tests the shot. A hit deals
 * BlackFoxDamageTuning.MINOR through the boss body's damage source unless the boss's combat state
 * protects the player or a parry succeeds.
 */
package com.dalnovan.forge.entity;

import com.dalnovan.forge.system.fox.challenge.BlackFoxCombatant;
import com.dalnovan.forge.system.fox.challenge.BlackFoxDamageTuning;
import com.dalnovan.forge.system.fox.challenge.BlackFoxEffects;
import com.dalnovan.forge.system.fox.challenge.BlackFoxEncounters;
import com.dalnovan.forge.system.fox.challenge.FoxChallengeArena;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class BlackFoxMinorCutEntity extends Projectile {
    public BlackFoxMinorCutEntity(EntityType<BlackFoxMinorCutEntity> type, Level level) {
        super(type, level);
        m_20242_(true);
        f_19794_ = true;
    }

    protected void m_8097_() { }

    @Override public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            // The client applies no checks and no steering, so it just carries the shot along its
            // last synced motion.
            m_146884_(m_20182_().m_82549_(m_20184_()));
            return;
        }
        // Only lives while its phase-one boss is registered, and for at most 60 ticks.
        if (!(m_19749_() instanceof BlackFoxCombatant boss)
                || !BlackFoxEncounters.registered(boss)
                || boss.combat().fight().phaseTwo()
                || f_19797_ > 60) {
            m_146870_();
            return;
        }
        // The challenger is looked up in the server's player list by boss.challenger(). A null
        // result, a dead player or a player in another level calls m_146870_().
        ServerPlayer player = m_20194_().m_6846_().m_11259_(boss.challenger());
        if (player == null || !player.m_6084_() || player.m_9236_() != m_9236_()) {
            m_146870_();
            return;
        }
        // For the first ten counts the direction is blended 8% toward the player's m_146892_()
        // point and then rescaled to length 0.34. After that the shot flies straight at that
        // constant step.
        if (f_19797_ <= 10) {
            Vec3 toPlayer = player.m_146892_().m_82546_(m_20182_()).m_82541_();
            m_20256_(m_20184_().m_82541_().m_165921_(toPlayer, 0.08).m_82541_().m_82490_(0.34));
        }
        Vec3 before = m_20182_();
        Vec3 after = before.m_82549_(m_20184_());
        // The destination is checked, not the current position, so the shot calls m_146870_()
        // before any step that would leave the arena.
        if (!FoxChallengeArena.contains(boss.arenaOrigin(), after.f_82479_, after.f_82480_, after.f_82481_)) {
            m_146870_();
            return;
        }
        m_146884_(after);
        ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123745_, m_20185_(), m_20186_(), m_20189_(), 1, 0, 0, 0, 0);
        AABB hurt = player.m_20191_().m_82400_(0.65);
        // A hit counts if the start point is already inside the player box grown by 0.65, or if
        // the before-to-after segment clips that box, so a full step cannot pass through the
        // player unnoticed.
        if (hurt.m_82390_(before) || hurt.m_82371_(before, after).isPresent()) {
            // The effects, sound and m_146870_() below run even when protection or a parry blocks
            // the damage.
            if (!boss.combat().protects(player) && !boss.combat().parryNative(player, this)) {
                player.m_6469_(boss.body().m_269291_().m_269333_(boss.body()), BlackFoxDamageTuning.MINOR);
            }
            ((ServerLevel) m_9236_()).m_8767_(BlackFoxEffects.POLLUTION, m_20185_(), m_20186_(), m_20189_(), 10, 0.2, 0.2, 0.2, 0.02);
            m_5496_(SoundEvents.f_12317_, 0.5F, 1.3F);
            m_146870_();
        }
    }

    @Override public boolean m_6087_() { return false; }
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
