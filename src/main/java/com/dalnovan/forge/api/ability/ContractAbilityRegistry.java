/*
 * Keeps two tables. Registrations are written only under the class lock and reject duplicates. The
 * active definition map is rebuilt and swapped as a whole immutable copy, so definition reads it
 * through the volatile field without locking. Every definition entering the active map, whether
 * fallback or datapack, first passes validate against its registration's declared features and
 * parameter ranges.
 */
package com.dalnovan.forge.api.ability;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Open registration boundary for contract abilities; unknown or invalid state is rejected. */
public final class ContractAbilityRegistry {
    public record Parameter(double minimum, double maximum) {
        /**
         * Closed range from minimum to maximum; both ends must be finite and ordered, and accepts
         * also refuses NaN and infinities.
         */
        public Parameter { if (!Double.isFinite(minimum) || !Double.isFinite(maximum) || minimum > maximum) throw new IllegalArgumentException("Parameter range"); }
        public boolean accepts(double value) { return Double.isFinite(value) && value >= minimum && value <= maximum; }
    }
    public record Registration(ContractAbilityProvider provider, Set<ResourceLocation> features,
                               Map<ResourceLocation, Parameter> parameters, ContractAbilityDefinition fallback) {
        public Registration { Objects.requireNonNull(provider); features = Set.copyOf(features); parameters = Map.copyOf(parameters); }
    }
    private static final Map<ResourceLocation, Registration> REGISTRATIONS = new LinkedHashMap<>();
    private static volatile Map<ResourceLocation, ContractAbilityDefinition> definitions = Map.of();

    public static synchronized void register(ResourceLocation ability, ContractAbilityProvider provider,
                                             Set<ResourceLocation> features,
                                             Map<ResourceLocation, Parameter> parameters,
                                             ContractAbilityDefinition fallback) {
        Objects.requireNonNull(ability);
        // The duplicate check and the fallback validation both run before the put, so a failed
        // registration leaves both tables untouched.
        if (REGISTRATIONS.containsKey(ability)) throw new IllegalArgumentException("Duplicate ability " + ability);
        var registration = new Registration(provider, features, parameters, fallback);
        if (fallback != null) validate(ability, registration, fallback);
        REGISTRATIONS.put(ability, registration);
        // Copy-on-write: readers of definitions see either the old map or the new one, never a
        // partly updated map.
        if (fallback != null) { var next = new HashMap<>(definitions); next.put(ability, fallback); definitions = Map.copyOf(next); }
    }
    public static synchronized Registration registration(ResourceLocation ability) { return REGISTRATIONS.get(ability); }
    public static ContractAbilityDefinition definition(ResourceLocation ability) { return definitions.get(ability); }

    /**
     * Requires a registration and a matching ability id. Each milestone feature must be declared,
     * and each parameter must be declared with its value in range; for example, a bound of 0 to 2
     * accepts 1.5 but rejects 2.5.
     */
    public static void validate(ResourceLocation ability, Registration registration, ContractAbilityDefinition definition) {
        if (registration == null || !ability.equals(definition.ability()))
            throw new IllegalArgumentException("Unregistered/mismatched ability " + ability);
        for (var milestone : definition.milestones()) {
            if (!registration.features().containsAll(milestone.features())) throw new IllegalArgumentException("Unregistered feature for " + ability);
            for (var parameter : milestone.parameters().entrySet()) {
                var bound = registration.parameters().get(parameter.getKey());
                if (bound == null || !bound.accepts(parameter.getValue()))
                    throw new IllegalArgumentException("Unregistered/out-of-range parameter " + parameter.getKey());
            }
        }
    }

    /**
     * Rebuilds from every registered fallback, then lets replacements override by ability. An
     * invalid replacement throws before the final assignment, so the previous map stays active,
     * and an empty map restores only the fallbacks.
     */
    public static synchronized void replaceDatapackDefinitions(Map<ResourceLocation, ContractAbilityDefinition> replacements) {
        var next = new HashMap<ResourceLocation, ContractAbilityDefinition>();
        REGISTRATIONS.forEach((ability, registration) -> { if (registration.fallback() != null) next.put(ability, registration.fallback()); });
        replacements.forEach((ability, definition) -> { validate(ability, registration(ability), definition); next.put(ability, definition); });
        definitions = Map.copyOf(next);
    }
    private ContractAbilityRegistry() {}
}
