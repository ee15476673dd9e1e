/*
 * Holds one player's mutable domain state: the lifecycle, contact tracking, timers and a
 * per-ability cooldown map that AkatsukiDomainService reads and writes directly.
 */
package com.dalnovan.forge.system.akatsuki;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public final class AkatsukiDomainSession {
    public final AkatsukiDomainState lifecycle = new AkatsukiDomainState();
    /**
     * Half of Long.MIN_VALUE is used so now - lastContact stays positive without overflow, reading
     * as a very long gap.
     */
    public long lastContact = Long.MIN_VALUE / 2;
    public long executionPulseUntil;
    public long protectionUntil;
    public long resonanceDue;
    public boolean resonanceFunded;
    public UUID target;
    public String binding = "";
    private long visualContact = Long.MIN_VALUE;
    private UUID visualVictim;
    private final Map<String, Long> next = new HashMap<>();

    public boolean active() { return lifecycle.valid(); }
    public boolean attacking() { return lifecycle.attacking(); }

    /**
     * Null is treated as the empty string. On any change, including the first bind from empty, the
     * old domain is stopped before the new id is stored; the method returns whether the binding
     * changed.
     */
    public boolean rebind(String nextBinding, Runnable stopPrevious) {
        var normalized = nextBinding == null ? "" : nextBinding;
        if (Objects.equals(binding, normalized)) { binding = normalized; return false; }
        Objects.requireNonNull(stopPrevious).run();
        binding = normalized;
        return true;
    }

    /**
     * Always records the time and victim, but returns false for a repeat of the same victim in the
     * same tick.
     */
    public boolean contact(long now, UUID victim) {
        lastContact = now;
        target = victim;
        if (visualContact == now && victim.equals(visualVictim)) return false;
        visualContact = now;
        visualVictim = victim;
        return true;
    }

    /**
     * The first call for an ability always passes. For example, with interval 5 starting at 100,
     * it passes at 100, fails at 104 and passes at 105.
     */
    public boolean due(String ability, long now, long interval) {
        if (now < next.getOrDefault(ability, Long.MIN_VALUE)) return false;
        next.put(ability, now + interval);
        return true;
    }

    /**
     * Cooldowns in the map are kept across suspension.
     */
    public void suspend() {
        lifecycle.suspend();
        target = null;
        lastContact = Long.MIN_VALUE / 2;
        visualContact = Long.MIN_VALUE;
        visualVictim = null;
        resonanceDue = 0;
        resonanceFunded = false;
    }
}
