/*
 * Thin forwarding layer over SoulDamageEngine, plus a test for whether a damage source belongs to
 * the domain; it keeps no state of its own, so pruning, forgetting and clearing all act on the
 * engine.
 */
package com.dalnovan.forge.system.akatsuki;

import com.dalnovan.forge.system.akatsuki.soul.SoulDamageEngine;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Delegates Akatsuki domain damage handling to the soul damage engine. */
public final class AkatsukiDomainDamage {

    public static boolean applying() {
        return SoulDamageEngine.applying();
    }

    /**
     * True during any engine application whatever the source. Otherwise it is true only when the
     * source yields a key in the maid_weapon namespace whose path starts with akatsuki_domain_; a
     * source with no key gives false.
     */
    public static boolean domain(DamageSource source) {
        return applying() || source.m_269150_().m_203543_()
                .map(key -> key.m_135782_().m_135827_().equals("maid_weapon")
                        && key.m_135782_().m_135815_().startsWith("akatsuki_domain_"))
                .orElse(false);
    }

    /**
     * Each pulse becomes one SoulDamageEngine.cut call for the given owner, target and session.
     */
    public static void pulse(ServerPlayer owner, LivingEntity target, AkatsukiDomainSession session,
                             boolean barrageStart) {
        SoulDamageEngine.cut(owner, target, session);
    }

    public static void prune(long tick) {
        SoulDamageEngine.prune(tick);
    }

    public static void forget(LivingEntity entity) {
        SoulDamageEngine.forget(entity);
    }

    public static void clear() {
        SoulDamageEngine.clear();
    }

    private AkatsukiDomainDamage() {
    }
}
