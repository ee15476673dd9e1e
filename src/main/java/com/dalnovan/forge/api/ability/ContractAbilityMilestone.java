/*
 * Validated milestone value: the level must lie between 1 and ContractMasteryData.MAX_LEVEL, and
 * features and parameters are stored as immutable copies whose parameter values must all be
 * finite.
 */
package com.dalnovan.forge.api.ability;

import com.dalnovan.common.data.ContractMasteryData;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Mastery level 1..10 with namespaced features and finite parameters. */
public record ContractAbilityMilestone(int level, Set<ResourceLocation> features,
                                       Map<ResourceLocation, Double> parameters) {
    public ContractAbilityMilestone {
        if (level < 1 || level > ContractMasteryData.MAX_LEVEL) throw new IllegalArgumentException("Milestone level must be 1..10");
        features = Set.copyOf(features);
        parameters = Map.copyOf(parameters);
        // Runs on the stored copy, not on the caller's map, which could still change.
        if (parameters.values().stream().anyMatch(value -> !Double.isFinite(value)))
            throw new IllegalArgumentException("Non-finite ability parameter");
    }
}
