/*
 * Server-side entry point for resonance progress stages: reads a player's stage, maps it to a
 * recovery multiplier from the configured list, and checks upgrade requests before passing them to
 * ResonanceProgressSavedData. Each method first checks that the player sits on a server-side level
 * and is called on the server's own thread, and otherwise returns the neutral value or
 * UNSUPPORTED.
 */
package com.dalnovan.forge.system.resonance;

import com.dalnovan.common.DalnoVanConfig;

import java.util.List;

import net.minecraft.world.entity.player.Player;

public final class ResonanceProgressService {
    public enum Upgrade { SUCCESS, ALREADY, SKIPPED, UNSUPPORTED }

    private static boolean server(Player player) {
        return player != null && !player.m_9236_().f_46443_
                && player.m_20194_() != null && player.m_20194_().m_18695_();
    }

    public static int stage(Player player) {
        return server(player)
                ? ResonanceProgressSavedData.get(player.m_20194_()).stage(player.m_20148_()) : 0;
    }

    public static double multiplier(Player player) {
        if (!server(player)) return 1.0D;
        List<? extends Double> values = DalnoVanConfig.RESONANCE_PROGRESS_MULTIPLIERS.get();
        if (values == null || values.isEmpty()) return 1.0D;
        // Stages past the end of the list use its last entry, so with [1.0, 1.25, 1.5] stage 5
        // reads 1.5; a null, non-finite or non-positive entry falls back to 1.0.
        Double result = values.get(Math.min(stage(player), values.size() - 1));
        return result == null || !Double.isFinite(result) || result <= 0.0D ? 1.0D : result;
    }

    public static Upgrade upgrade(Player player, int requested) {
        if (!server(player)) return Upgrade.UNSUPPORTED;
        ResonanceProgressSavedData data = ResonanceProgressSavedData.get(player.m_20194_());
        if (!data.writable(player.m_20148_())) return Upgrade.UNSUPPORTED;
        int current = data.stage(player.m_20148_());
        if (requested <= current) return Upgrade.ALREADY;
        if (requested != current + 1
                || requested >= DalnoVanConfig.RESONANCE_PROGRESS_MULTIPLIERS.get().size()) {
            return Upgrade.SKIPPED;
        }
        return data.upgrade(player.m_20148_(), requested,
                DalnoVanConfig.RESONANCE_PROGRESS_MULTIPLIERS.get().size() - 1)
                ? Upgrade.SUCCESS : Upgrade.UNSUPPORTED;
    }

    private ResonanceProgressService() {
    }
}
