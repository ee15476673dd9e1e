/*
 * Extends EntityDanmaku with a contract check, a shared damage budget and short homing. Spawning
 * code sets the volley, maid string, form and homing target through the setters, and only the maid
 * string is added to the tag. Each tick, on the server, the velocity bends toward the homing
 * target while ticks remain. On an entity hit, damage is claimed from DanmakuRuntimeApi before the
 * parent handler runs, and any refusal ends the projectile through m_146870_.
 */
package com.dalnovan.forge.compat.tlm.danmaku;

import com.github.tartaricacid.touhoulittlemaid.entity.projectile.EntityDanmaku;
import com.dalnovan.forge.api.danmaku.DanmakuRuntimeApi;
import com.dalnovan.forge.compat.tlm.TlmEntityAdapter;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.LoggerFactory;

public final class ContractDanmakuProjectile extends EntityDanmaku {
    private static final boolean ACCEPTANCE = Boolean.getBoolean("contractblade.danmaku.acceptance");
    private boolean acceptanceHomingLogged;
    private int visualForm;

    public void visualForm(int form) { visualForm = form; }

    public int visualForm() { return visualForm; }

    private UUID volleyId;
    private String contractMaid;
    private UUID homingTarget;
    private int homingTicks;

    public ContractDanmakuProjectile(Level world, LivingEntity owner) {
        super(world, owner);
    }

    public void setVolley(UUID id) {
        volleyId = id;
    }

    public void bindContractMaid(String maid) {
        contractMaid = maid;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (contractMaid != null) tag.m_128359_("ContractDanmakuMaid", contractMaid);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        contractMaid = tag.m_128441_("ContractDanmakuMaid")
                ? tag.m_128461_("ContractDanmakuMaid") : null;
    }

    public void seek(UUID target, int ticks) {
        homingTarget = target;
        // Clamped to 0..24. For example, seek(id, 40) steers for 24 ticks, and a negative value
        // disables homing.
        homingTicks = Math.max(0, Math.min(ticks, 24));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The counter is post-decremented even when the target is later missing, so each tick is
        // spent. A value of 16 steers on 16 ticks and stops at 0.
        if (m_9236_().f_46443_ || m_213877_() || homingTicks-- <= 0
                || homingTarget == null || !(m_9236_() instanceof ServerLevel level)) return;
        Entity found = level.m_8791_(homingTarget);
        if (!(found instanceof LivingEntity target) || !target.m_6084_()) return;
        Vec3 previous = m_20184_();
        double speed = previous.m_82553_();
        Vec3 delta = target.m_146892_().m_82546_(m_20182_());
        // Skips steering below speed 0.08, or when the projectile is nearly on the aim point,
        // where normalizing delta would be meaningless.
        if (speed < 0.08 || delta.m_82556_() < 0.0001) return;
        Vec3 desired = delta.m_82541_().m_82490_(speed);
        // Keeps 83% of the old vector and adds 17% of a same-speed vector toward the target, so
        // speed never grows. For example, previous (0.5,0,0) with the target along +Z becomes
        // (0.415,0,0.085).
        m_20256_(previous.m_82490_(0.83).m_82549_(desired.m_82490_(0.17)));
        f_19812_ = true;
        if (ACCEPTANCE && !acceptanceHomingLogged) {
            acceptanceHomingLogged = true;
            LoggerFactory.getLogger("MankaAcceptance")
                    .info("MANKA_HOMING entity={} form={} target={} targetMotion={} before={} after={}",
                            m_19879_(), visualForm, target.m_20148_(), target.m_20184_(), previous, m_20184_());
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        if (m_9236_().f_46443_) return;
        Entity shooter = m_19749_();
        // The hit proceeds only for a player shooter and a safe living victim, and only when the
        // bound maid string equals the player's authorized maid. Otherwise the parent handler
        // never runs.
        if (!(shooter instanceof ServerPlayer player)
                || !(hit.m_82443_() instanceof LivingEntity victim)
                || !safeTarget(player, victim)
                || !DanmakuContractBinding.accepts(contractMaid, DanmakuRuntimeApi.authorizedMaid(player))) {
            m_146870_();
            return;
        }
        long tick = m_9236_().m_46467_();
        // mayHit is checked before claim, so a victim blocked this tick takes no share of the
        // volley budget.
        if (volleyId == null || !DanmakuRuntimeApi.mayHit(victim.m_20148_(), tick)) {
            m_146870_();
            return;
        }
        float damage = DanmakuRuntimeApi.claim(volleyId,
                player.m_20148_(), victim.m_20148_(), tick);
        if (damage <= 0F) {
            m_146870_();
            return;
        }
        setDamage(damage);
        DanmakuRuntimeApi.record(victim.m_20148_(), tick);
        // The saved frame value is put back in finally, even if the parent handler throws.
        int existingFrames = DanmakuRuntimeApi.relaxFrames(victim);
        // Sums m_21223_ and m_6103_, so a drop in either counts. For example, 20+4 before and 20+1
        // after triggers the visual.
        float previousHealth = victim.m_21223_() + victim.m_6103_();
        try {
            super.m_5790_(hit);
            if (victim.m_21223_() + victim.m_6103_() < previousHealth) {
                DanmakuRuntimeApi.projectileVisual(player, this, visualForm,
                        true, hit.m_82450_());
            }
        } finally {
            DanmakuRuntimeApi.restoreFrames(victim, existingFrames);
        }
    }

    /**
     * Used by both the hit handler and guardCounter. It rejects every player (the owner included),
     * maid entities, anything linked by m_7307_ in either direction, and tamables whose m_21805_
     * is the owner's UUID.
     */
    public static boolean safeTarget(Player owner, LivingEntity target) {
        if (target == owner || target instanceof Player || TlmEntityAdapter.isMaidEntity(target)
                || owner.m_7307_(target) || target.m_7307_(owner)) return false;
        if (target instanceof TamableAnimal tame && owner.m_20148_().equals(tame.m_21805_())) return false;
        return target.m_6084_() && !target.m_20147_();
    }
}
