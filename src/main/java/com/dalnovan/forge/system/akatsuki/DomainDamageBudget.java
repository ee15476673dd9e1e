/*
 * Caps damage per hit and over rolling windows for each target, each player and each player's
 * domain session, holding timestamped charges in per-key queues. policy turns native weapon stats
 * into Limits, reserve approves an amount and records it in all three windows at once, and prune
 * and clear drop idle or all state.
 */
package com.dalnovan.forge.system.akatsuki;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Rolling damage limits per target, per player and per domain. */
@Deprecated
public final class DomainDamageBudget {
    public record Limits(double hit, double targetSecond, double playerSecond, double domain) {
        public Limits {
            if (!Double.isFinite(hit + targetSecond + playerSecond + domain)
                    || hit < 0 || targetSecond < 0 || playerSecond < 0 || domain < 0)
                throw new IllegalArgumentException("Finite nonnegative limits required");
        }
    }

    private record Charge(long tick, double amount) {}

    private static final class Window {
        final Deque<Charge> charges = new ArrayDeque<>();
        long lastAttempt = Long.MIN_VALUE >> 1;
        long touched;

        /**
         * Eviction is permanent, so a call with a smaller window length drops charges that a
         * later, larger one would have counted.
         */
        double used(long now, int ticks) {
            while (!charges.isEmpty() && now - charges.peekFirst().tick() >= ticks) charges.removeFirst();
            return charges.stream().mapToDouble(Charge::amount).sum();
        }

        void add(long now, double amount) { charges.addLast(new Charge(now, amount)); touched = now; }
    }

    private final Map<UUID, Window> targets = new HashMap<>();
    private final Map<UUID, Window> players = new HashMap<>();
    private final Map<UUID, Window> combat = new HashMap<>();

    public static Limits policy(double nativeHit, double nativeDps, double ratio,
                                double fallbackHit, double fallbackDps, Limits ceilings) {
        // The ratio is clamped to 0..0.20, and a nonfinite or nonpositive ratio disables the
        // native values; nativeHit 10, nativeDps 30 and ratio 0.5 give hit 2 and dps 6, which the
        // cap below lowers to 4.
        double scale = Double.isFinite(ratio) ? Math.max(0, Math.min(0.20, ratio)) : 0;
        boolean nativeKnown = scale > 0 && Double.isFinite(nativeHit) && nativeHit > 0;
        boolean dpsKnown = scale > 0 && Double.isFinite(nativeDps) && nativeDps > 0;
        // A negative fallbackHit or fallbackDps passes through min and makes the Limits
        // constructor throw.
        double hit = nativeKnown ? nativeHit * scale : Math.min(0.5, fallbackHit);
        double dps = dpsKnown ? nativeDps * scale : nativeKnown ? hit : Math.min(1, fallbackDps);
        return new Limits(
                Math.min(hit, Math.min(4, ceilings.hit())),
                Math.min(dps, Math.min(4, ceilings.targetSecond())),
                Math.min(6, ceilings.playerSecond()), Math.min(24, ceilings.domain()));
    }

    /** Returns the amount approved for a hit, or 0 when a limit blocks it. */
    public double reserve(UUID player, UUID target, long now, int maintenanceTicks, Limits limits) {
        // Refuses maintenance windows outside 20..1200 ticks, and any new key once 4096 targets or
        // 1024 players are tracked.
        if (maintenanceTicks < 20 || maintenanceTicks > 1200
                || targets.size() >= 4096 && !targets.containsKey(target)
                || players.size() >= 1024 && !players.containsKey(player)) return 0;
        Window targetWindow = targets.computeIfAbsent(target, unused -> new Window());
        Window playerWindow = players.computeIfAbsent(player, unused -> new Window());
        Window combatWindow = combat.computeIfAbsent(player, unused -> new Window());
        // Only approved hits set lastAttempt, so a target gets at most one approved hit per 10
        // ticks.
        if (now - targetWindow.lastAttempt < 10) return 0;
        // Approves the smallest of the hit cap and the three remaining allowances; with hit 2,
        // target 3 used of 4, player 0 used of 6 and domain 10 used of 24, it returns 1.
        double amount = Math.max(0, Math.min(Math.min(4, limits.hit()),
                Math.min(Math.min(4, limits.targetSecond()) - targetWindow.used(now, 20),
                Math.min(Math.min(6, limits.playerSecond()) - playerWindow.used(now, 20),
                        Math.min(24, limits.domain()) - combatWindow.used(now, maintenanceTicks)))));
        if (amount < 0.001) return 0;
        targetWindow.lastAttempt = now;
        targetWindow.add(now, amount); playerWindow.add(now, amount); combatWindow.add(now, amount);
        return amount;
    }

    public void prune(long now) {
        targets.values().removeIf(window -> now - window.touched > 200);
        players.values().removeIf(window -> now - window.touched > 1200);
        combat.values().removeIf(window -> now - window.touched > 1200);
    }

    public void clear() { targets.clear(); players.clear(); combat.clear(); }
}
