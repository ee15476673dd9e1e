/*
 * Defines the ten-step Akatsuki growth route and the numeric tuning for each mastery level, and
 * registers both with ContractAbilityRegistry. parameters builds the per-level values,
 * parameterBounds the allowed ranges, and fallback turns the route into milestones that carry
 * those values. At runtime, capabilities asks ContractAbilityProgressionService about the owner's
 * held stack. parameter then reads a value from that answer, with the level table as its default.
 */
package com.dalnovan.forge.system.akatsuki;

import com.dalnovan.common.data.ContractMasteryData;
import com.dalnovan.forge.api.ability.ContractAbilityDefinition;
import com.dalnovan.forge.api.ability.ContractAbilityFeatureSet;
import com.dalnovan.forge.api.ability.ContractAbilityMilestone;
import com.dalnovan.forge.api.ability.ContractAbilityProgressionService;
import com.dalnovan.forge.api.ability.ContractAbilityRegistry;
import com.dalnovan.forge.system.akatsuki.soul.SoulRecoveryPolicy;
import com.dalnovan.forge.system.mastery.ContractMasteryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** The Akatsuki domain growth route and effective capability query. */
public final class AkatsukiDomainGrowth {

    public static final ResourceLocation ID = id("akatsuki_domain");
    public static final List<String> ROUTE = List.of(
            "garden", "swords", "ring", "tracking", "adaptation", "counter",
            "chain", "cloak", "rain", "complete");

    /**
     * The string is parsed as namespace:path, so id("garden") gives maid_weapon:garden. Route
     * features add the akatsuki_ prefix, as in maid_weapon:akatsuki_garden.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation("maid_weapon:" + path);
    }

    // Per-level tables, indexed by mastery level 1..10.
    private static final double[] CUT_MULTIPLIERS = {
            0.10, 0.13, 0.17, 0.21, 0.25, 0.30, 0.35, 0.40, 0.46, 0.55
    };
    private static final double[] RESONANCE_RATIOS = {
            0.0, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5
    };
    private static final double[] CUT_LEVEL_CAPS = {
            2.0, 3.0, 5.0, 8.0, 12.0, 20.0,
            30.0, 50.0, 80.0, 0.0
    };

    public static Map<ResourceLocation, Double> parameters(int level) {
        // Only the table lookups use the clamped index; the threshold checks below and
        // SoulRecoveryPolicy see the raw level. Example: level 4 gives index 3, so cut multiplier
        // 0.21, resonance 0.5 and level cap 8.0, plus precision 0.12 and anchor bonus 10.0. Level
        // 0 or below reads index 0, giving 0.10, 0.0 and 2.0.
        int index = Math.max(1, Math.min(ContractMasteryData.MAX_LEVEL, level)) - 1;
        return Map.of(
                id("soul_recovery_rate"), SoulRecoveryPolicy.cut(level),
                id("soul_aerial_rate"), SoulRecoveryPolicy.aerial(level),
                id("anchor_lifetime_bonus"), level >= 3 ? 10.0 : 0.0,
                id("precision_tolerance"), level >= 4 ? 0.12 : 0.04,
                id("aerial_hover_ticks"), level >= 6 ? 4.0 : 0.0,
                id("debt_lifetime"), (level >= 9) ? 200.0D : 120.0D,
                id("space_cut_multiplier"), CUT_MULTIPLIERS[index],
                id("resonance_hit_ratio"), RESONANCE_RATIOS[index],
                id("space_cut_level_cap"), CUT_LEVEL_CAPS[index]);
    }

    /**
     * Every parameter that parameters produces has a range here. Each value taken from this
     * class's tables and thresholds falls inside its range, for example debt_lifetime of 120 or
     * 200 within 20 to 400. The returned map is an unmodifiable copy.
     */
    public static Map<ResourceLocation, ContractAbilityRegistry.Parameter> parameterBounds() {
        var bounds = new HashMap<ResourceLocation, ContractAbilityRegistry.Parameter>();
        bounds.put(id("soul_recovery_rate"),
                new ContractAbilityRegistry.Parameter(0.0, 1.0));
        bounds.put(id("soul_aerial_rate"),
                new ContractAbilityRegistry.Parameter(0.0, 1.0));
        bounds.put(id("anchor_lifetime_bonus"),
                new ContractAbilityRegistry.Parameter(0.0, 100.0));
        bounds.put(id("precision_tolerance"),
                new ContractAbilityRegistry.Parameter(0.0, 0.25));
        bounds.put(id("aerial_hover_ticks"),
                new ContractAbilityRegistry.Parameter(0.0, 8.0));
        bounds.put(id("debt_lifetime"),
                new ContractAbilityRegistry.Parameter(20.0, 400.0));
        bounds.put(id("space_cut_multiplier"),
                new ContractAbilityRegistry.Parameter(0.0, 10.0));
        bounds.put(id("resonance_hit_ratio"),
                new ContractAbilityRegistry.Parameter(0.0, 0.8));
        bounds.put(id("space_cut_level_cap"),
                new ContractAbilityRegistry.Parameter(0.0, 4096.0));
        return Map.copyOf(bounds);
    }

    /**
     * The level table supplies the default handed to the capability set; a path that is not one of
     * the nine parameter names defaults to 0.0.
     */
    public static double parameter(ServerPlayer owner, String path) {
        return capabilities(owner).parameter(id(path),
                parameters(ContractMasteryService.getLevel(owner)).getOrDefault(id(path), 0.0));
    }

    public static ContractAbilityDefinition fallback() {
        var milestones = new ArrayList<ContractAbilityMilestone>();
        // Milestone n, from 1 through 10, unlocks the feature for route entry n-1 and carries
        // parameters(n); for example, milestone 3 unlocks maid_weapon:akatsuki_ring with level-3
        // values.
        for (int i = 0; i < ROUTE.size(); i++)
            milestones.add(new ContractAbilityMilestone(i + 1,
                    Set.of(id("akatsuki_" + ROUTE.get(i))), parameters(i + 1)));
        return new ContractAbilityDefinition(ID, milestones);
    }

    public static void register() {
        // The feature set holds the same ten ids that fallback's milestones unlock, registered
        // together with AkatsukiDomainAuthorization.allows as the gate.
        var features = ROUTE.stream().map(name -> id("akatsuki_" + name)).collect(Collectors.toSet());
        ContractAbilityRegistry.register(ID, AkatsukiDomainAuthorization::allows, features,
                parameterBounds(), fallback());
    }

    public static ContractAbilityFeatureSet capabilities(ServerPlayer owner) {
        // Queries with the stack from owner.m_21205_(), the same stack that resident requires; any
        // status other than READY yields EMPTY.
        var result = ContractAbilityProgressionService.query(owner, owner.m_21205_(), ID);
        return result.status() == ContractAbilityProgressionService.Status.READY
                ? result.capabilities() : ContractAbilityFeatureSet.EMPTY;
    }

    /**
     * Takes a bare route name such as "rain" and adds the akatsuki_ prefix itself.
     */
    public static boolean has(ContractAbilityFeatureSet capabilities, String path) {
        return capabilities.has(id("akatsuki_" + path));
    }

    private AkatsukiDomainGrowth() {
    }
}
