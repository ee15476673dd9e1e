/*
 * Answers what one ability grants a player holding a given carrier stack by running gates in
 * order: the ability must be registered, the combat credit for player and carrier must be valid,
 * and the registrant's provider must entitle them. Only then is the mastery level read and matched
 * against the active definition. The result is READY with resolved features, or
 * ENTITLED_WITHOUT_ROUTE when no definition is loaded.
 */
package com.dalnovan.forge.api.ability;

import com.dalnovan.forge.api.ContractCombatCreditResolver;
import com.dalnovan.forge.compat.CompatDiagnostics;
import com.dalnovan.forge.system.mastery.ContractMasteryService;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Resolves mastery and ability features for one player/carrier pair. */
public final class ContractAbilityProgressionService {
    public enum Status { UNREGISTERED, DENIED, ENTITLED_WITHOUT_ROUTE, READY }
    public record Result(Status status, int masteryLevel, ContractAbilityFeatureSet capabilities) {}

    public static Result query(ServerPlayer player, ItemStack carrier, ResourceLocation ability) {
        var registration = ContractAbilityRegistry.registration(ability);
        if (registration == null) return new Result(Status.UNREGISTERED, 0, ContractAbilityFeatureSet.EMPTY);
        if (!ContractCombatCreditResolver.valid(new ContractCombatCreditResolver.Credit(player, carrier)))
            return new Result(Status.DENIED, 0, ContractAbilityFeatureSet.EMPTY);
        boolean entitled;
        try { entitled = registration.provider().entitled(player, carrier); }
        catch (RuntimeException error) { CompatDiagnostics.warnOnce("ability-entitlement:" + ability, error); entitled = false; }
        if (!entitled) return new Result(Status.DENIED, 0, ContractAbilityFeatureSet.EMPTY);
        int mastery = ContractMasteryService.getLevel(player, carrier);
        var definition = ContractAbilityRegistry.definition(ability);
        return definition == null ? new Result(Status.ENTITLED_WITHOUT_ROUTE, mastery, ContractAbilityFeatureSet.EMPTY)
            : new Result(Status.READY, mastery, definition.resolve(mastery));
    }
    private ContractAbilityProgressionService() {}
}
