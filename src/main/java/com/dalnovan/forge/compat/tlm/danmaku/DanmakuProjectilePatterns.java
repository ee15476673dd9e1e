/*
 * Turns an attack into queued danmaku shots. Each pattern first opens a hit budget through ledger
 * with a per-shot damage, and returns without spawning when no id comes back. It then picks launch
 * points and aim vectors and passes each shot, with volley id, homing target, homing ticks and
 * delay, to DanmakuShotQueue.
 */
package com.dalnovan.forge.compat.tlm.danmaku;

import com.github.tartaricacid.touhoulittlemaid.entity.projectile.DanmakuColor;
import com.github.tartaricacid.touhoulittlemaid.entity.projectile.DanmakuType;
import com.dalnovan.forge.system.danmaku.DanmakuForm;
import com.dalnovan.forge.system.danmaku.DanmakuGrowth;
import com.dalnovan.forge.system.danmaku.DanmakuHitBudget;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Connects visible projectiles, the compatibility ledger, and steering. */
public final class DanmakuProjectilePatterns {
    public static void auto(ServerPlayer owner, LivingEntity target,
            int mastery, float damage, boolean consecutive) {
        DanmakuGrowth.AutoAttack profile = DanmakuGrowth.auto(mastery, consecutive);
        int count = profile.count();
        // Only the bonus part is spread over the shots, and negative damage counts as 0. For
        // example, damage 10, fraction 0.3 and 3 shots give 1.0 each.
        float total = (float) (Math.max(0F, damage) * profile.bonusFraction());
        UUID salvo = ledger(owner, target, total / count, count, 1, 120);
        if (salvo == null) return;
        for (int i = 0; i < count; i++) {
            // The index is centered, so 3 shots give -1, 0 and 1. Each step widens the shoulder
            // offset by 0.055 and turns the aim by 0.08 through m_82524_, while parity picks the
            // side.
            double side = i - (count - 1) / 2D;
            double shoulderSide = (i % 2 == 0 ? -1 : 1) * (0.8 + Math.abs(side) * 0.055);
            Vec3 start = DanmakuLaunchGeometry.launch(owner, shoulderSide, 0.6);
            Vec3 forward = direction(owner, start, target, true)
                    .m_82524_((float) (side * 0.08D));
            // Shots are queued with delays 0, 2, 4 and so on, and home for 16 ticks.
            spawn(owner, start, forward, DanmakuColor.LIGHT_BLUE,
                    DanmakuType.PELLET, 0.82F, salvo, target, 16, i * 2, shoulderSide);
        }
    }

    public static void wave(ServerPlayer owner, DanmakuForm form,
            LivingEntity target, int mastery, float baseAttack, int index,
            boolean finale) {
        // Indexes that DanmakuGrowth rejects return before any budget opens.
        if (!DanmakuGrowth.waveAllowed(form, mastery, index)) return;
        switch (form) {
            case NEEDLE -> {
                int perWaveCount = 6;
                // Dividing by 12 across six shots gives each wave half of baseAttack times the
                // form fraction.
                float each = (float) (baseAttack
                        * DanmakuGrowth.fraction(form, mastery) / 12D);
                UUID volley = ledger(owner, target, each, perWaveCount, 1, 120);
                if (volley == null) return;
                for (int i = 0; i < perWaveCount; i++) {
                    double lateral = i - (perWaveCount - 1) / 2D;
                    double shoulderSide = (i % 2 == 0 ? -1 : 1) * (0.8 + Math.abs(lateral) * 0.04);
                    Vec3 start = DanmakuLaunchGeometry.launch(owner, shoulderSide, 0.6);
                    Vec3 vector = direction(owner, start, target, true)
                            .m_82524_((float) (lateral * 0.055D));
                    spawn(owner, start, vector, DanmakuColor.CYAN,
                            DanmakuType.PELLET, 1F, volley, target, 18, i * 2, shoulderSide);
                }
            }
            case FLOWER -> {
                int count = DanmakuGrowth.count(form, mastery);
                float each = (float) (baseAttack
                        * DanmakuGrowth.fraction(form, mastery) / (count * 2D));
                // There is no bound target and up to three targets, so the spread can strike
                // several entities.
                UUID volley = ledger(owner, null, each, count, 3, 120);
                if (volley == null) return;
                // origin only sets the aim; each petal launches from its own point.
                Vec3 origin = DanmakuLaunchGeometry.launch(owner, index == 0 ? -0.8 : 0.8, 0.6);
                Vec3 forward = direction(owner, origin, target, true);
                for (int i = 0; i < count; i++) {
                    // flower accepts only waves 0 and 1, so any other index throws here.
                    DanmakuPatternPlanner.FlowerShot petal = DanmakuPatternPlanner.flower(i, count, index, mastery);
                    Vec3 vector = forward.m_82524_((float) petal.yaw())
                            .m_82520_(0, petal.rise(), 0).m_82541_();
                    float speed = (float) petal.speed();
                    double shoulderSide = (i % 2 == 0 ? -1 : 1) * (0.8 + Math.abs(petal.yaw()) * 0.1);
                    Vec3 start = DanmakuLaunchGeometry.launch(owner, shoulderSide, 0.6);
                    spawn(owner, start, vector,
                            i % 2 == 0 ? DanmakuColor.PINK : DanmakuColor.PURPLE,
                            DanmakuType.BALL, speed, volley, target, 9, i * 2, shoulderSide);
                }
            }
            case FANTASY -> {
                // Each orb takes 1/32 of the form share, and index 3 of a finale is 15% stronger.
                float each = (float) (baseAttack
                        * DanmakuGrowth.fraction(form, mastery) / 32D);
                if (index == 3 && finale) each *= 1.15F;
                UUID volley = ledger(owner, target, each, 8, 1, 120);
                if (volley == null) return;
                // Without a target, the ring centers 7 units along m_20154_ from m_146892_.
                Vec3 center = target == null
                        ? owner.m_146892_().m_82549_(owner.m_20154_().m_82490_(7))
                        : target.m_146892_();
                for (int i = 0; i < 8; i++) {
                    double angle = DanmakuPatternPlanner.fantasyAngle(index, i);
                    double radius = DanmakuPatternPlanner.fantasyRadius(index, i);
                    // Each wave sits 0.2 higher, starting at 0.25. An index outside 0..3 throws in
                    // the planner.
                    Vec3 at = center.m_82520_(Math.cos(angle) * radius, 0.25 + index * 0.2,
                            Math.sin(angle) * radius);
                    ServerLevel level = owner.m_284548_();
                    // A point whose block fails m_60795_ moves to a shoulder point, spread from
                    // -0.735 to 0.735 across the eight orbs.
                    if (!level.m_8055_(BlockPos.m_274446_(at)).m_60795_()) {
                        at = shoulder(owner, (i - 3.5D) * 0.21D);
                    }
                    // Orbs fly inward to the center, and a zero-length result falls back to
                    // m_20154_.
                    Vec3 direction = center.m_82546_(at).m_82541_();
                    if (direction.m_82556_() < 0.0001) direction = owner.m_20154_();
                    DanmakuColor color = index == 0 ? DanmakuColor.PINK
                            : index == 1 ? DanmakuColor.CYAN : DanmakuColor.PURPLE;
                    spawn(owner, at, direction, color, DanmakuType.ORBS,
                            0.65F + index * 0.07F, volley, target, 8, i * 2);
                }
            }
            default -> {
            }
        }
    }

    public static void guardCounter(ServerPlayer owner, LivingEntity target,
            int mastery, float baseAttack) {
        // Checked before ledger, so a missing or unsafe target opens no budget.
        if (target == null || !ContractDanmakuProjectile.safeTarget(owner, target)) return;
        float damage = (float) (baseAttack
                * DanmakuGrowth.fraction(DanmakuForm.GUARD, mastery) / 8D);
        UUID volley = ledger(owner, target, damage, 8, 1, 120);
        if (volley == null) return;
        for (int i = 0; i < 8; i++) {
            // Integer division pairs the shots: 0 and 1 use 0.8, 2 and 3 use 0.84, on alternating
            // sides.
            double shoulderSide = (i % 2 == 0 ? -1 : 1) * (0.8 + (i / 2) * 0.04);
            Vec3 at = DanmakuLaunchGeometry.launch(owner, shoulderSide, 0.6);
            spawn(owner, at, target.m_146892_().m_82546_(at),
                    DanmakuColor.LIGHT_GREEN, DanmakuType.ORBS, 0.79F, volley,
                    target, 13, i * 2, shoulderSide);
        }
    }

    /**
     * Opens at the current m_46467_ tick for the given lifetime, which every caller here sets to
     * 120.
     */
    private static UUID ledger(ServerPlayer owner, LivingEntity target,
            float eachShot, int maxHits, int maxTargets, int lifetime) {
        return DanmakuHitBudget.open(owner.m_20148_(),
                target == null ? null : target.m_20148_(),
                eachShot, maxHits, maxTargets, owner.m_9236_().m_46467_(), lifetime);
    }

    private static Vec3 sideVector(ServerPlayer owner) {
        Vec3 look = owner.m_20154_();
        Vec3 right = new Vec3(-look.f_82481_, 0, look.f_82479_);
        return right.m_82556_() < 0.001 ? new Vec3(1, 0, 0) : right.m_82541_();
    }

    private static Vec3 shoulder(ServerPlayer owner, double sideways) {
        return owner.m_146892_().m_82549_(owner.m_20154_().m_82490_(0.30))
                .m_82549_(sideVector(owner).m_82490_(sideways)).m_82520_(0, -0.33, 0);
    }

    private static Vec3 direction(ServerPlayer owner, Vec3 from,
            LivingEntity target, boolean lead) {
        Vec3 end = target == null ? null : target.m_146892_();
        // Leading adds 0.75 of the target's m_20184_ to the aim point, and every caller passes
        // true.
        if (end != null && lead) {
            end = end.m_82549_(target.m_20184_().m_82490_(0.75));
        }
        Vec3 vector = end == null ? owner.m_20154_() : end.m_82546_(from);
        // Falls back to m_20154_ when there is no target or the offset is near zero; otherwise the
        // result has unit length.
        return vector.m_82556_() < 0.00001 ? owner.m_20154_() : vector.m_82541_();
    }

    /**
     * Both overloads only forward to DanmakuShotQueue.schedule, and this one, without a shoulder
     * side, serves only the fantasy ring.
     */
    private static void spawn(ServerPlayer owner, Vec3 at, Vec3 movement,
            DanmakuColor color,
            DanmakuType type,
            float speed, UUID volley, LivingEntity target, int seekingTicks, int delay) {
        DanmakuShotQueue.schedule(owner, at, movement, speed, color, type,
                volley, target, seekingTicks, delay);
    }

    private static void spawn(ServerPlayer owner, Vec3 at, Vec3 movement,
            DanmakuColor color,
            DanmakuType type,
            float speed, UUID volley, LivingEntity target, int seekingTicks,
            int delay, double shoulderSide) {
        DanmakuShotQueue.schedule(owner, at, movement, speed, color, type,
                volley, target, seekingTicks, delay, shoulderSide);
    }

    private DanmakuProjectilePatterns() {
    }
}
