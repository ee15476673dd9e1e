/*
 * Read-only view of what a mastery level unlocks: it copies its inputs so callers cannot change it
 * later, answers feature membership, and returns a parameter or the caller's fallback when the id
 * was never set.
 */
package com.dalnovan.forge.api.ability;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Immutable snapshot of resolved ability features and parameters. */
public record ContractAbilityFeatureSet(Set<ResourceLocation> features, Map<ResourceLocation, Double> parameters) {
    public static final ContractAbilityFeatureSet EMPTY = new ContractAbilityFeatureSet(Set.of(), Map.of());
    public ContractAbilityFeatureSet { features = Set.copyOf(features); parameters = Map.copyOf(parameters); }
    public boolean has(ResourceLocation feature) { return features.contains(feature); }
    public double parameter(ResourceLocation id, double fallback) { return parameters.getOrDefault(id, fallback); }
}
