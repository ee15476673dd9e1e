/*
 * Decides whether a hit can be credited to a contract carrier and, if so, returns a Proof snapshot
 * of the player, the carrier stack, its binding id, its bound maid UUID and an origin label.
 * resolve rejects domain, secondary and blade_tetra:akatsuki_execution damage before asking
 * ContractCombatCredits for a credit. A direct player hit with no traced projectile must also be
 * claimed from the current NativeAttackOrigin scope. currentCarrier and valid compare the stored
 * snapshot against the live carrier.
 */
package com.dalnovan.forge.system.akatsuki.provenance;

import com.dalnovan.common.SoulDamageConfig;
import com.dalnovan.forge.api.ContractCombatCreditResolver;
import com.dalnovan.forge.compat.AkatsukiCombatCompat;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainAuthorization;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainDamage;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.fox.challenge.BlackFoxAttackTrace;
import com.dalnovan.forge.system.mastery.ContractCombatCredits;

import java.util.Objects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class DamageProvenanceResolver {
    public record Proof(ServerPlayer player, ItemStack carrier, String binding, String maid, String origin) {
        /**
         * A null or blank original binding never matches, so an unbound carrier fails even when
         * the current id is also blank.
         */
        static boolean matchesBinding(String original, String current) {
            return original != null && !original.isBlank() && original.equals(current);
        }
        public boolean currentCarrier() {
            // The stack from m_21205_ must be the very same instance as the carrier, not an equal
            // copy, and the binding and maid must still match the snapshot. Creative players pass
            // only when CREATIVE_DAMAGE is on.
            return player.m_6084_() && !player.m_213877_()
                    && (!player.m_7500_() || SoulDamageConfig.CREATIVE_DAMAGE.get()) && !player.m_5833_()
                    && player.m_21205_() == carrier
                    && matchesBinding(binding, ContractCarrierData.getBindingId(carrier))
                    && Objects.equals(maid, ContractCarrierData.getBoundMaidUUID(carrier));
        }
        public boolean valid() {
            return currentCarrier()
                    && AkatsukiDomainAuthorization.allows(player, carrier);
        }
    }

    public static Proof resolve(DamageSource source, LivingEntity target) {
        if (AkatsukiDomainDamage.domain(source) || AkatsukiCombatCompat.secondary(source)
                || source.m_269150_().m_203543_().map(k -> k.m_135782_().toString()
                        .equals("blade_tetra:akatsuki_execution")).orElse(false)) return null;
        ContractCombatCreditResolver.Credit credit = ContractCombatCredits.resolveHit(source);
        if (credit == null) return null;
        // Hits whose direct entity is the causing player need a claim, and a scope can be claimed
        // only once, so a second hit under the same strike returns null.
        if (source.m_7639_() instanceof ServerPlayer && source.m_7640_() == source.m_7639_()
                && BlackFoxAttackTrace.projectile() == null
                && !NativeAttackOrigin.claim(credit.player(), credit.carrier(), source, target)) return null;
        // A traced projectile or an indirect source gives REGISTERED_LAUNCH. A direct hit takes
        // the active scope's kind, or REGISTERED_ACTOR when no scope is installed.
        Proof p = new Proof(credit.player(), credit.carrier(),
                ContractCarrierData.getBindingId(credit.carrier()),
                ContractCarrierData.getBoundMaidUUID(credit.carrier()),
                BlackFoxAttackTrace.projectile() != null ? "REGISTERED_LAUNCH"
                : source.m_7640_() == source.m_7639_()
                ? (NativeAttackOrigin.active() ? NativeAttackOrigin.kind() : "REGISTERED_ACTOR")
                : "REGISTERED_LAUNCH");
        return p.valid() ? p : null;
    }
    private DamageProvenanceResolver() {}
}
