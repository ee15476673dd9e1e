/*
 * Holds one ability's milestones sorted by ascending level and folds every milestone at or below a
 * mastery level into a feature set. The constructor rejects more than MAX_MILESTONES entries and
 * any two milestones that share a level.
 */
package com.dalnovan.forge.api.ability;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** Immutable, bounded milestone route resolved from a player mastery level. */
public record ContractAbilityDefinition(ResourceLocation ability, List<ContractAbilityMilestone> milestones) {
    public static final int MAX_MILESTONES = 10;

    public ContractAbilityDefinition {
        Objects.requireNonNull(ability);
        var sorted = new ArrayList<>(milestones);
        sorted.sort(Comparator.comparingInt(ContractAbilityMilestone::level));
        if (sorted.size() > MAX_MILESTONES || sorted.stream().map(ContractAbilityMilestone::level).distinct().count() != sorted.size())
            throw new IllegalArgumentException("Duplicate/excess milestones");
        milestones = List.copyOf(sorted);
    }

    public ContractAbilityFeatureSet resolve(int mastery) {
        var features = new HashSet<ResourceLocation>();
        var parameters = new HashMap<ResourceLocation, Double>();
        // Milestones run in ascending level order, so a later milestone's parameter replaces an
        // earlier one. If levels 2 and 5 both set the same id, mastery 7 gets level 5's value and
        // mastery 3 gets level 2's; mastery below every level yields an empty set.
        for (var milestone : milestones) if (milestone.level() <= mastery) {
            features.addAll(milestone.features());
            parameters.putAll(milestone.parameters());
        }
        return new ContractAbilityFeatureSet(features, parameters);
    }
}
