/*
 * Finds Danmaku targets for a player and reads a clamped attack value. targetById checks a
 * remembered entity again. acquireTarget picks the living entity within 24 blocks that is visible
 * and closest to the aim line. panel clamps the attack attribute.
 */
package com.dalnovan.forge.system.danmaku;

import com.dalnovan.forge.compat.tlm.danmaku.ContractDanmakuProjectile;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

final class DanmakuTargeting {
    private DanmakuTargeting() {
    }

    static LivingEntity targetById(ServerPlayer player, UUID id) {
        if (id == null) {
            return null;
        }
        Entity entity = player.m_284548_().m_8791_(id);
        return entity instanceof LivingEntity target && ContractDanmakuProjectile.safeTarget(player, target) ? target : null;
    }

    static LivingEntity acquireTarget(ServerPlayer player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        for (LivingEntity candidate : player.m_284548_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(24.0),
                target -> ContractDanmakuProjectile.safeTarget(player, target))) {
            Vec3 delta = candidate.m_146892_().m_82546_(eye);
            double distance = delta.m_82553_();
            // Skips candidates practically at the eye, beyond 24 blocks, or not visible to the
            // player.
            if (distance < 1.0e-3 || distance > 24.0 || !player.m_142582_(candidate)) {
                continue;
            }
            double alignment = look.m_82526_(delta.m_82490_(1.0 / distance));
            // Alignment is the cosine between the view and the direction to the candidate; below
            // 0.72, about 44 degrees off-axis, it is rejected.
            if (alignment < 0.72) {
                continue;
            }
            // Prefer targets close to the look direction, then nearer ones.
            double score = (1.0 - alignment) * 30.0 + distance * 0.15;
            // Alignment 0.9 at 10 blocks scores 3 + 1.5 = 4.5 and beats alignment 0.8 at 4 blocks,
            // which scores 6 + 0.6 = 6.6.
            if (score < bestScore) {
                best = candidate;
                bestScore = score;
            }
        }
        return best;
    }

    static float panel(ServerPlayer player) {
        double attack = player.m_21133_(Attributes.f_22281_);
        // A non-finite attack falls back to 1.0; finite values are clamped between 0.01 and
        // Float.MAX_VALUE so that the float cast stays finite.
        return (float) (Double.isFinite(attack) ? Math.max(0.01, Math.min(attack, Float.MAX_VALUE)) : 1.0);
    }
}
