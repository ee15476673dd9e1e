/*
 * Defines the white fox blessing ability: its ten feature ids, the allowed range of each tunable
 * parameter, a built-in ten-level progression, and a Profile view that reads features and numbers
 * from an unlocked feature set. fallback builds one milestone per level from a fixed table,
 * unlocking one feature each. It then adds that level's guard reduction, health bonus and attack
 * speed bonus from per-level arrays. healthBonus and attackSpeedBonus read the same arrays
 * directly after clamping the level.
 */
package com.dalnovan.forge.system.fox;

import com.dalnovan.common.data.ContractMasteryData;
import com.dalnovan.forge.api.ability.ContractAbilityDefinition;
import com.dalnovan.forge.api.ability.ContractAbilityFeatureSet;
import com.dalnovan.forge.api.ability.ContractAbilityMilestone;
import com.dalnovan.forge.api.ability.ContractAbilityRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class WhiteFoxBlessingGrowth {
    /**
     * Every id goes into the maid_weapon namespace, so "blessing_guard" becomes
     * maid_weapon:blessing_guard.
     */
    public static ResourceLocation id(String name) {
        return new ResourceLocation("maid_weapon:" + name);
    }

    public static final ResourceLocation ID = id("white_fox_blessing");
    public static final Set<ResourceLocation> FEATURES = Set.of(id("blessing_guard"), id("blessing_cleanse"),
            id("blessing_heal"), id("blessing_mobility"), id("blessing_lantern"), id("blessing_edge"),
            id("blessing_resonance"), id("blessing_domain"), id("blessing_crisis"), id("blessing_oath"));
    /**
     * Each entry pairs a parameter id with its permitted minimum and maximum; Map.ofEntries throws
     * on a duplicate key, so each name may appear only once here.
     */
    public static final Map<ResourceLocation, ContractAbilityRegistry.Parameter> PARAMETERS = Map.ofEntries(
            bound("guard_reduction", 0.00, 0.20), bound("guard_cap", 0.00, 4.00),
            bound("health_bonus", 0.00, 0.50), bound("attack_speed_bonus", 0.00, 0.30),
            bound("guard_cooldown", 40, 400), bound("cleanse_cooldown", 100, 1_200),
            bound("heal_hits", 4, 20), bound("heal_interval", 80, 1_200),
            bound("heal_amount", 0.10, 2.00), bound("move_speed", 0.00, 0.15),
            bound("move_ticks", 20, 100), bound("guard_shield_ticks", 20, 100),
            bound("edge_damage", 0.00, 2.00), bound("edge_cooldown", 40, 400),
            bound("resonance_damage", 0.00, 1.00), bound("ally_radius", 1, 6),
            bound("ally_heal", 0.00, 1.00), bound("crisis_threshold", 0.10, 0.30),
            bound("crisis_cooldown", 1_200, 12_000), bound("crisis_shield_ticks", 20, 100),
            bound("oath_cooldown", 6_000, 72_000), bound("oath_shield_ticks", 20, 200),
            bound("protection_ticks", 20, 60), bound("protection_reduction", 0.00, 0.25));

    private static Map.Entry<ResourceLocation, ContractAbilityRegistry.Parameter> bound(String key, double min,
            double max) {
        return Map.entry(id(key), new ContractAbilityRegistry.Parameter(min, max));
    }

    /**
     * Short parameter names are turned into namespaced ids, and exactly one feature is unlocked at
     * the given level.
     */
    private static ContractAbilityMilestone step(int level, String feature, Map<String, Double> numbers) {
        HashMap<ResourceLocation, Double> params = new HashMap<>();
        numbers.forEach((k, v) -> params.put(id(k), v));
        return new ContractAbilityMilestone(level, Set.of(id(feature)), params);
    }

    /**
     * Index i holds the value for level i + 1, so each table needs one entry per level of the
     * fallback progression.
     */
    private static final double[] HEALTH_BONUS = {0.05, 0.10, 0.15, 0.20, 0.25, 0.30, 0.35, 0.40, 0.45, 0.50};
    private static final double[] ATTACK_SPEED_BONUS = {0.03, 0.06, 0.09, 0.12, 0.15, 0.18, 0.21, 0.24, 0.27, 0.30};

    public static double healthBonus(int level) {
        // The level is clamped into 1..MAX_LEVEL before subtracting one, so level 0 reads index 0
        // (0.05) and level 4 reads index 3 (0.20); MAX_LEVEL must not exceed the table length of
        // ten.
        return HEALTH_BONUS[Math.max(1, Math.min(ContractMasteryData.MAX_LEVEL, level)) - 1];
    }

    public static double attackSpeedBonus(int level) {
        return ATTACK_SPEED_BONUS[Math.max(1, Math.min(ContractMasteryData.MAX_LEVEL, level)) - 1];
    }

    /**
     * Unlike the health and speed tables, this one has no public accessor and is read only by
     * position inside fallback.
     */
    private static final double[] GUARD_REDUCTION = {
            0.06, 0.07, 0.08, 0.09, 0.10, 0.12, 0.14, 0.16, 0.18, 0.20};

    public static ContractAbilityDefinition fallback() {
        List<ContractAbilityMilestone> defaults = List.of(
                step(1, "blessing_guard", Map.of("guard_cooldown", 60D)),
                step(2, "blessing_cleanse", Map.of("cleanse_cooldown", 200D)),
                step(3, "blessing_heal", Map.of("heal_hits", 6D, "heal_interval", 100D, "heal_amount", 1D)),
                step(4, "blessing_mobility", Map.of("move_speed", 0.10D, "move_ticks", 40D)),
                step(5, "blessing_lantern", Map.of("guard_shield_ticks", 60D)),
                step(6, "blessing_edge", Map.of("edge_damage", 1.50D, "edge_cooldown", 40D)),
                step(7, "blessing_resonance", Map.of("resonance_damage", 0.75D)),
                step(8, "blessing_domain", Map.of("ally_radius", 5D, "ally_heal", 0.50D)),
                step(9, "blessing_crisis", Map.of("crisis_threshold", 0.25D, "crisis_cooldown", 1_200D,
                        "crisis_shield_ticks", 60D)),
                step(10, "blessing_oath", Map.of("oath_cooldown", 12_000D, "oath_shield_ticks", 100D,
                        "protection_ticks", 40D, "protection_reduction", 0.20D)));
        // Every level also carries its scaled guard, health and attack speed values.
        ArrayList<ContractAbilityMilestone> steps = new ArrayList<>();
        // Position pairs with level index + 1 because the defaults are listed in level order; for
        // example, the third milestone (level 3, heal) gains guard reduction 0.08, health bonus
        // 0.15 and attack speed bonus 0.09.
        for (int index = 0; index < defaults.size(); index++) {
            ContractAbilityMilestone prior = defaults.get(index);
            // The milestone's own numbers are copied into a fresh map so the three scaled values
            // can be added beside them.
            HashMap<ResourceLocation, Double> numbers = new HashMap<>(prior.parameters());
            numbers.put(id("guard_reduction"), GUARD_REDUCTION[index]);
            numbers.put(id("health_bonus"), HEALTH_BONUS[index]);
            numbers.put(id("attack_speed_bonus"), ATTACK_SPEED_BONUS[index]);
            steps.add(new ContractAbilityMilestone(prior.level(), prior.features(), numbers));
        }
        return new ContractAbilityDefinition(ID, steps);
    }

    /**
     * Names passed to these methods are short and are namespaced through id, and any parameter the
     * feature set lacks reads as 0.0.
     */
    public record Profile(ContractAbilityFeatureSet features) {
        public boolean has(String name) {
            return features.has(id(name));
        }

        public double number(String name) {
            return features.parameter(id(name), 0.0D);
        }

        public long ticks(String name) {
            // The cast truncates toward zero, so a stored 59.9 gives 59 and a missing parameter
            // gives 0.
            return (long) number(name);
        }

        public float guardedDamage(float amount) {
            // Non-finite, zero or negative amounts, and any profile without the guard feature, are
            // returned unchanged.
            if (!Float.isFinite(amount) || amount <= 0.0F || !has("blessing_guard")) return amount;
            // The reduction is clamped to 0..0.20 and the result is floored at 0. An amount of 10
            // with guard_reduction 0.12 returns 8.8, and a stored 0.5 still removes only 20%,
            // returning 8.
            return (float) Math.max(0.0D, amount * (1.0D - Math.min(0.20D, Math.max(0.0D, number("guard_reduction")))));
        }
    }

    private WhiteFoxBlessingGrowth() {
    }
}
