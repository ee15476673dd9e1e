/*
 * Runs a timed post-victory collapse for a player inside the challenge, keeping its state as two
 * keys in the player's persistent data. begin starts the counter at DURATION and shows the victory
 * title. tick must then be called once per tick: it counts down, refreshes the countdown each
 * whole second and draws shrinking crack particles. At zero it calls FoxChallengeService.leave; if
 * that fails, it sets the waiting flag and retries every RETRY_INTERVAL ticks with no countdown or
 * particles. clear removes both keys.
 */
package com.dalnovan.forge.system.fox.challenge;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public final class FoxChallengeCollapse {
    private static final String REMAINING = "DalnoVanFoxVictoryCollapse";
    private static final String WAITING = "DalnoVanFoxVictoryRecallWaiting";
    /**
     * A collapse counts as running only while the player is inside and the counter key exists,
     * even if its value is 0.
     */
    public static boolean active(ServerPlayer player) {
        return FoxChallengeService.inside(player) && player.getPersistentData().m_128441_(REMAINING);
    }
    public static void begin(ServerPlayer player) {
        // A running collapse is never restarted.
        if (!FoxChallengeService.inside(player) || active(player)) return;
        player.getPersistentData().m_128405_(REMAINING, FoxChallengeCollapseTimeline.DURATION);
        player.m_20095_(); player.f_19789_ = 0.0F;
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 50, 20));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237115_("maid_weapon.fox.challenge.victory")));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237115_("maid_weapon.fox.challenge.collapse_start")));
        player.m_213846_(Component.m_237115_("maid_weapon.fox.challenge.collapse_start"));
        // 10 matches seconds(DURATION), the first whole-second value shown.
        countdown(player, 10);
    }
    /* advances the collapse by one tick; returns false once no collapse is running */
    public static boolean tick(ServerPlayer player) {
        // Leftover keys are removed once the player is no longer inside.
        if (!active(player)) { clear(player); return false; }
        int remaining = Math.max(0, player.getPersistentData().m_128451_(REMAINING) - 1);
        player.getPersistentData().m_128405_(REMAINING, remaining);
        player.m_20095_(); player.f_19789_ = 0.0F;
        // On failure the counter resets to RETRY_INTERVAL, so leave is tried again 20 ticks later.
        if (remaining == 0) {
            if (FoxChallengeService.leave(player)) {
                player.f_19802_ = 40; player.m_213846_(Component.m_237115_("maid_weapon.fox.challenge.collapse_returned"));
            } else {
                player.getPersistentData().m_128379_(WAITING, true);
                player.getPersistentData().m_128405_(REMAINING, FoxChallengeCollapseTimeline.RETRY_INTERVAL);
                player.m_5661_(Component.m_237115_("maid_weapon.fox.challenge.collapse_recalling"), true);
            }
            return true;
        }
        // While waiting for a retry, no countdown or particles are shown.
        if (player.getPersistentData().m_128471_(WAITING)) return true;
        // This fires only on whole seconds; for example, remaining 180 shows 9 and 20 shows 1.
        if (remaining % FoxChallengeCollapseTimeline.RETRY_INTERVAL == 0)
            countdown(player, FoxChallengeCollapseTimeline.seconds(remaining));
        if (remaining % FoxChallengeCollapseTimeline.particleInterval(remaining) == 0) particles(player, remaining);
        return true;
    }
    private static void countdown(ServerPlayer player, int seconds) {
        player.m_5661_(Component.m_237110_("maid_weapon.fox.challenge.collapse_countdown", seconds), true);
        // Pitch drops to 0.7 for the last three seconds.
        player.m_6330_(SoundEvents.f_12375_, SoundSource.AMBIENT, 0.45F, seconds <= 3 ? 0.7F : 1.0F);
    }
    private static void particles(ServerPlayer player, int remaining) {
        ServerLevel level = player.m_284548_();
        BlockPos origin = FoxChallengeService.origin(player);
        float progress = FoxChallengeCollapseTimeline.progress(remaining);
        // The crack ring shrinks from radius 21 to 9; at remaining 100, progress 0.5 gives 15.
        double radius = 21.0F - progress * 12.0F;
        for (int crack = 0; crack < 8; crack++) {
            double angle = Math.PI * 2.0 * crack / 8.0;
            for (int point = 0; point < 5; point++) {
                double r = radius + point * 0.5;
                double x = origin.m_123341_() + 0.5 + Math.cos(angle) * r;
                double z = origin.m_123343_() + 0.5 + Math.sin(angle) * r;
                // Each crack's five points step 0.5 outward and climb 0.3 + progress per point, so
                // the cracks grow steeper near the end.
                double y = origin.m_123342_() + 1.15 + point * (0.3 + progress);
                level.m_8624_(player, ParticleTypes.f_123789_, true, x, y, z, 2, 0.12, 0.2, 0.12, 0.04);
                level.m_8624_(player, ParticleTypes.f_123810_, true, x, y, z, 1, 0.02, 0.08, 0.02, 0.005);
            }
        }
        if (remaining <= 60) level.m_8624_(player, ParticleTypes.f_123760_, true, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 12, 1.5, 1.0, 1.5, 0.05);
    }
    public static void clear(ServerPlayer player) {
        player.getPersistentData().m_128473_(REMAINING); player.getPersistentData().m_128473_(WAITING);
    }
    private FoxChallengeCollapse() {}
}
