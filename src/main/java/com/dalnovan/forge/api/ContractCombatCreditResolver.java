/*
 * Decides which server player and which carrier stack get credit for a combat action, and checks
 * that pair against liveness, infusion, bound-maid identity, ownership, supersession, phantom and
 * authorization rules. actor first builds a candidate from the entity itself, either a player with
 * its m_21205_ stack or a maid's owner with the weapon bound to that maid. If that candidate
 * fails, it falls back to the registered providers and returns the first valid result. direct
 * hands a damage source to actor only when its two entities are the same reference.
 */
package com.dalnovan.forge.api;

import com.dalnovan.forge.compat.CompatDiagnostics;
import com.dalnovan.forge.compat.TouhouLittleMaidHelper;
import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.InfusedMaidDeploymentSystem;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.deployment.ContractTransferSafetyService;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.ItemStack;

/** Resolves the player and contract carrier credited for combat; providers identify, the resolver validates. */
public final class ContractCombatCreditResolver {
    public record Credit(ServerPlayer player, ItemStack carrier) {}
    /**
     * Insertion order is kept, so providers are tried in the order they were registered.
     */
    private static final Map<String, Function<Entity, Credit>> PROVIDERS = new LinkedHashMap<>();
    public static synchronized void register(String id, Function<Entity, Credit> provider) {
        // Null, blank and repeated ids all get the same "Duplicate" message; a null provider then
        // fails in requireNonNull before anything is stored.
        if (id == null || id.isBlank() || PROVIDERS.containsKey(id)) throw new IllegalArgumentException("Duplicate credit provider " + id);
        PROVIDERS.put(id, Objects.requireNonNull(provider));
    }
    public static boolean valid(Credit credit) {
        return credit != null && credit.player() != null && credit.carrier() != null && credit.player().m_6084_()
            && !credit.player().m_5833_() && MaidInfusion.isInfused(credit.carrier()) && validMaidIdentity(credit.carrier())
            && ContractCarrierData.isOwner(credit.carrier(), credit.player())
            && !ContractCarrierData.isContractSuperseded(credit.carrier()) && !ContractTransferSafetyService.isProjectionPhantom(credit.carrier())
            && ContractAuthorization.allows(credit.player(), credit.carrier());
    }
    private static boolean validMaidIdentity(ItemStack carrier) {
        String maid = ContractCarrierData.getBoundMaidUUID(carrier);
        // An unparsable stored string counts as an invalid identity instead of letting the
        // exception escape valid.
        try { return maid != null && UUID.fromString(maid) != null; } catch (IllegalArgumentException malformed) { return false; }
    }
    public static Credit actor(Entity actor) {
        if (actor == null || actor.m_9236_().f_46443_) return null;
        Credit credit = null;
        // The stack from m_21205_ is not checked here; valid filters it below.
        if (actor instanceof ServerPlayer player) credit = new Credit(player, player.m_21205_());
        else if (TouhouLittleMaidHelper.isMaidEntity(actor) && actor instanceof TamableAnimal maid
            && maid.m_21805_() != null && actor.m_20194_() != null) {
            // A null lookup result leaves credit null, so resolution falls through to the
            // providers.
            ServerPlayer owner = actor.m_20194_().m_6846_().m_11259_(maid.m_21805_());
            if (owner != null) credit = new Credit(owner, InfusedMaidDeploymentSystem.findBoundWeapon(owner, actor.m_20149_()));
        }
        if (valid(credit)) return credit;
        for (var entry : PROVIDERS.entrySet()) {
            // A throwing provider is reported once per "credit:" id key and skipped, like one
            // whose result is invalid.
            try { credit = entry.getValue().apply(actor); if (valid(credit)) return credit; }
            catch (RuntimeException error) { CompatDiagnostics.warnOnce("credit:" + entry.getKey(), error); }
        }
        return null;
    }
    public static Credit direct(DamageSource source) {
        // A player source gets no credit unless the damage has type f_268464_.
        if (source.m_7639_() instanceof ServerPlayer && !source.m_276093_(DamageTypes.f_268464_)) return null;
        // When both entities are null they compare equal, and actor(null) returns null.
        return source.m_7640_() == source.m_7639_() ? actor(source.m_7639_()) : null;
    }
    private ContractCombatCreditResolver() {}
}
