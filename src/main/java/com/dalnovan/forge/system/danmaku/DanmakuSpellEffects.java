/*
 * Produces sound and particle feedback for Danmaku casts on the server level. cast plays one
 * sound, then either starts the guard visuals or runs wave phase 0. wave is also called with later
 * phases; it sends a WAVE event first and then draws form-specific particles. ring spaces count
 * particles evenly on a horizontal circle, rotated, and with a different particle, for any tier
 * other than 0.
 */
package com.dalnovan.forge.system.danmaku;

import com.dalnovan.forge.api.danmaku.DanmakuVisualEvent;
import com.dalnovan.forge.compat.tlm.danmaku.DanmakuPatternPlanner;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Form-shaped casting feedback, shared between first activation and scheduled waves.
 */
public final class DanmakuSpellEffects {
    private DanmakuSpellEffects() {}

    /** Plays the cast sound, then the guard ring or the first wave of the form. */
    public static void cast(ServerPlayer player, DanmakuForm form, LivingEntity target) {
        ServerLevel level = player.m_284548_();
        // FANTASY gets the lower pitch, 1.18 instead of 1.65, at a fixed volume of 0.32.
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS,
                0.32F, form == DanmakuForm.FANTASY ? 1.18F : 1.65F);
        if (form == DanmakuForm.GUARD) {
            DanmakuWorldEvents.send(player, DanmakuVisualEvent.Kind.GUARD_START, 2, 0, player,
                    player.m_20182_());
            // Guard ring: 8 particles at radius 2, raised 1.15 above the player's position.
            ring(level, player.m_20182_().m_82520_(0.0, 1.15, 0.0), 2.0, 8, 0);
        } else {
            wave(player, form, target, 0);
        }
    }

    public static void wave(ServerPlayer player, DanmakuForm form, LivingEntity target, int phase) {
        ServerLevel level = player.m_284548_();
        Vec3 eye = player.m_146892_();
        // FANTASY centers on the target's eye, or 7 blocks along the view direction when there is
        // no target; other forms center 1.1 above the player.
        Vec3 center = form == DanmakuForm.FANTASY
                ? target == null ? eye.m_82549_(player.m_20154_().m_82490_(7.0)) : target.m_146892_()
                : player.m_20182_().m_82520_(0.0, 1.1, 0.0);
        DanmakuWorldEvents.send(player, DanmakuVisualEvent.Kind.WAVE, form.ordinal(), phase, player, center);
        switch (form) {
            case NEEDLE -> {
                // Only phases 0 and 1 draw: a 4-particle ring of radius 0.52, 1.5 ahead of the
                // eye.
                if (phase > 1) return;
                Vec3 muzzle = eye.m_82549_(player.m_20154_().m_82490_(1.5));
                ring(level, muzzle, 0.52, 4, phase);
            }
            case FLOWER -> {
                // Outer ring on the first wave, inner ring on the second.
                if (phase > 1) return;
                Vec3 climax = eye.m_82549_(player.m_20154_().m_82490_(2.4));
                ring(level, climax, phase == 0 ? 1.8 : 1.1, 5, phase);
            }
            case FANTASY -> {
                // Phases 0 to 3 draw 8 particles each at the angle and radius the planner gives,
                // rising 0.20 per phase from 0.25, so phase 3 sits at 0.85; phase 3 also switches
                // particle type and adds a burst of 8 at the origin.
                if (phase < 0 || phase > 3) return;
                Vec3 origin = target == null ? eye.m_82549_(player.m_20154_().m_82490_(7.0)) : target.m_146892_();
                for (int i = 0; i < 8; i++) {
                    double angle = DanmakuPatternPlanner.fantasyAngle(phase, i);
                    double distance = DanmakuPatternPlanner.fantasyRadius(phase, i);
                    Vec3 p = origin.m_82520_(Math.cos(angle) * distance, 0.25 + phase * 0.20, Math.sin(angle) * distance);
                    level.m_8767_(phase == 3 ? ParticleTypes.f_123810_ : ParticleTypes.f_276452_,
                            p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
                }
                if (phase == 3) {
                    level.m_8767_(ParticleTypes.f_123809_, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                            8, 0.45, 0.35, 0.45, 0.04);
                }
            }
            default -> { }
        }
    }

    private static void ring(ServerLevel level, Vec3 center, double width, int count, int tier) {
        for (int i = 0; i < count; i++) {
            // tier * 0.4 rotates later tiers: with count 4 and tier 1 the angles are 0.4, 0.4 +
            // π/2, and so on.
            double angle = Math.PI * 2.0 * i / count + tier * 0.4;
            double x = center.f_82479_ + Math.cos(angle) * width;
            double z = center.f_82481_ + Math.sin(angle) * width;
            level.m_8767_(tier == 0 ? ParticleTypes.f_123810_ : ParticleTypes.f_123809_,
                    x, center.f_82480_, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
