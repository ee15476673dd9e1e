/*
 * Defines the sealed sword core ability as a ten-level milestone definition of feature ids and
 * numeric parameters, and reads a progression result back through clamped accessors. fallback()
 * builds each level from string-keyed parameters turned into "maid_weapon:" ids, then adds that
 * level's attack bonus and core damage multiplier from ATTACK_BONUS. ready() wraps a READY result
 * that grants SUMMON in a Profile. Profile.number clamps every parameter into its PARAMETERS
 * bounds and returns the fallback for non-finite values. All shared state here is static and
 * immutable.
 */
package com.dalnovan.forge.system.fox;

import com.dalnovan.common.data.ContractMasteryData;
import com.dalnovan.forge.api.ability.ContractAbilityDefinition;
import com.dalnovan.forge.api.ability.ContractAbilityFeatureSet;
import com.dalnovan.forge.api.ability.ContractAbilityMilestone;
import com.dalnovan.forge.api.ability.ContractAbilityProgressionService;
import com.dalnovan.forge.api.ability.ContractAbilityRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Ten-level progression of the Black Fox sealed sword core.
 *
 * <p>{@link Profile} exposes the unlocked features and the clamped parameters of a ready result.</p>
 */
public final class BlackFoxSwordCoreGrowth {
    /**
     * Id of the whole ability; FoxCombatAttributeService passes it to the progression query, and
     * fallback() uses it as the definition id.
     */
    public static final ResourceLocation ABILITY = id("sealed_sword_core");
    public static final ResourceLocation SUMMON = id("summon_core");
    public static final ResourceLocation MARK = id("mark_priority");
    public static final ResourceLocation PROTECT = id("protect_owner");
    public static final ResourceLocation CHAIN = id("chain_attack");
    public static final ResourceLocation COMBO = id("combo_mode");
    public static final ResourceLocation FOLLOW = id("owner_follow");
    public static final ResourceLocation MULTI = id("multi_hunter");
    public static final ResourceLocation FOCUS = id("focus_target");
    public static final ResourceLocation RETALIATE = id("retaliate_owner");
    public static final ResourceLocation SYNC = id("domain_sync");

    /**
     * These three are granted together with other features, at levels 4, 7 and 8 in fallback().
     */
    public static final ResourceLocation DRIVE = id("phantom_blade");
    public static final ResourceLocation VERTICAL = id("phantom_blade_vertical");
    public static final ResourceLocation WAVE = id("wave_edge");

    /**
     * All thirteen feature ids; Set.of throws on a duplicate element, so each id must stay
     * distinct.
     */
    public static final Set<ResourceLocation> FEATURES = Set.of(SUMMON, MARK, PROTECT,
        CHAIN, COMBO, FOLLOW, MULTI, FOCUS, RETALIATE, SYNC, DRIVE, VERTICAL, WAVE);

    /**
     * Clamp ranges read by Profile.number; a key absent here leaves bounds null there and the call
     * fails, so every key read through number must be listed.
     */
    public static final Map<ResourceLocation, ContractAbilityRegistry.Parameter> PARAMETERS = Map.ofEntries(
        bound("barrage_radius", 12.0D, 24.0D),
        bound("combo_radius", 4.0D, 10.0D),
        bound("max_targets", 1.0D, 8.0D),
        bound("max_hunters", 1.0D, 3.0D),
        bound("projectile_count", 1.0D, 4.0D),
        bound("barrage_interval", 12.0D, 40.0D),
        bound("chain_count", 1.0D, 3.0D),
        bound("chain_cooldown", 20.0D, 100.0D),
        bound("mark_duration", 20.0D, 200.0D),
        bound("retaliate_window", 20.0D, 100.0D),
        bound("retaliate_cooldown", 12.0D, 100.0D),
        bound("sync_duration", 12.0D, 40.0D),
        bound("weapon_attack_bonus", 0.0D, 2.0D),
        bound("core_damage_multiplier", 1.0D, 3.0D)
    );

    /**
     * One entry per level, indexed by level minus one in both attackBonus and fallback().
     */
    private static final double[] ATTACK_BONUS = {0.20D, 0.35D, 0.50D, 0.70D, 0.90D,
        1.10D, 1.30D, 1.50D, 1.75D, 2.00D};

    public enum AttackMode { BARRAGE, COMBO_B }
    public enum PositionMode { ANCHORED, OWNER_FOLLOW }

    /**
     * Read-only view of granted features and parameters; the constructor rejects a null feature
     * set.
     */
    public record Profile(ContractAbilityFeatureSet capabilities) {
        public Profile {
            Objects.requireNonNull(capabilities);
        }

        public boolean has(ResourceLocation feature) {
            return capabilities.has(feature);
        }

        /**
         * The value is clamped into the key's bounds, so barrage_radius 30 yields 24 and 5 yields
         * 12; a NaN or infinite value returns the fallback unclamped.
         */
        public double number(String key, double fallback) {
            ContractAbilityRegistry.Parameter bounds = PARAMETERS.get(id(key));
            double value = capabilities.parameter(id(key), fallback);
            if (!Double.isFinite(value)) {
                return fallback;
            }
            return Math.max(bounds.minimum(), Math.min(bounds.maximum(), value));
        }

        /**
         * Truncates the clamped value toward zero, so a max_hunters of 2.9 gives 2.
         */
        public int count(String key, int fallback) {
            return (int) number(key, fallback);
        }

        public double barrageRadius() { return number("barrage_radius", 16.0D); }
        /**
         * Takes the smaller of combo radius and barrage radius minus one, so combo 8 with barrage
         * 16 gives 8.
         */
        public double comboRadius() { return Math.min(number("combo_radius", 8.0D), barrageRadius() - 1.0D); }
        /**
         * Zero without COMBO and one without MULTI; otherwise max_hunters, defaulting to 3 and
         * clamped to 1..3, which fallback() sets to 3 at level 7.
         */
        public int hunters() {
            if (!has(COMBO)) {
                return 0;
            }
            if (!has(MULTI)) {
                return 1;
            }
            return count("max_hunters", 3);
        }
        public PositionMode positionMode() {
            return has(FOLLOW) ? PositionMode.OWNER_FOLLOW : PositionMode.ANCHORED;
        }
        public double radius(AttackMode mode) {
            return mode == AttackMode.COMBO_B ? comboRadius() : barrageRadius();
        }
    }

    /** Returns a profile only for a READY result that grants the summon feature, otherwise null. */
    public static Profile ready(ContractAbilityProgressionService.Result result) {
        if (result == null || result.status() != ContractAbilityProgressionService.Status.READY || !result.capabilities().has(SUMMON)) {
            return null;
        }
        return new Profile(result.capabilities());
    }

    /**
     * All ids share the maid_weapon namespace; the ResourceLocation constructor rejects an invalid
     * path.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation("maid_weapon:" + path);
    }

    private static Map.Entry<ResourceLocation, ContractAbilityRegistry.Parameter> bound(String path,
                                                                                      double minimum,
                                                                                      double maximum) {
        return Map.entry(id(path), new ContractAbilityRegistry.Parameter(minimum, maximum));
    }

    /**
     * The level is clamped to at least 1 and at most MAX_LEVEL before indexing, so level 0 or
     * below gives 0.20 and level 10 gives 2.00.
     */
    public static double attackBonus(int level) {
        return ATTACK_BONUS[Math.max(1, Math.min(ContractMasteryData.MAX_LEVEL, level)) - 1];
    }

    /** Built-in ten-level definition; every level also carries its attack bonus and core damage multiplier. */
    public static ContractAbilityDefinition fallback() {
        // Each entry gives a level, the features listed for it and its string-keyed parameters.
        List<ContractAbilityMilestone> defaults = List.of(
            milestone(1, Set.of(SUMMON), Map.of("barrage_radius", 16.0D, "combo_radius", 8.0D,
                "max_targets", 8.0D, "max_hunters", 1.0D, "projectile_count", 4.0D, "barrage_interval", 12.0D)),
            milestone(2, Set.of(MARK), Map.of("mark_duration", 80.0D)),
            milestone(3, Set.of(PROTECT), Map.of()),
            milestone(4, Set.of(CHAIN, DRIVE), Map.of("chain_count", 2.0D, "chain_cooldown", 40.0D)),
            milestone(5, Set.of(COMBO), Map.of()),
            milestone(6, Set.of(FOLLOW), Map.of()),
            milestone(7, Set.of(MULTI, VERTICAL), Map.of("max_hunters", 3.0D)),
            milestone(8, Set.of(FOCUS, WAVE), Map.of()),
            milestone(9, Set.of(RETALIATE), Map.of("retaliate_window", 60.0D, "retaliate_cooldown", 24.0D)),
            milestone(10, Set.of(SYNC), Map.of("sync_duration", 24.0D))
        );
        // Index i is paired with ATTACK_BONUS[i] because the defaults are in level order; index 3,
        // which is level 4, gets attack 0.70 and multiplier 1.70.
        List<ContractAbilityMilestone> expanded = new ArrayList<>();
        for (int index = 0; index < defaults.size(); index++) {
            ContractAbilityMilestone source = defaults.get(index);
            // A new map is filled, so adding the two entries never writes into the source
            // milestone's parameter map.
            Map<ResourceLocation, Double> parameters = new HashMap<>(source.parameters());
            double attack = ATTACK_BONUS[index];
            parameters.put(id("weapon_attack_bonus"), attack);
            parameters.put(id("core_damage_multiplier"), 1.0D + attack);
            expanded.add(new ContractAbilityMilestone(source.level(), source.features(), parameters));
        }
        return new ContractAbilityDefinition(ABILITY, expanded);
    }

    /**
     * Converts each string key into a maid_weapon id before building the milestone.
     */
    private static ContractAbilityMilestone milestone(int level,
                                                      Set<ResourceLocation> features,
                                                      Map<String, Double> parameters) {
        Map<ResourceLocation, Double> identified = new HashMap<>();
        parameters.forEach((path, value) -> identified.put(id(path), value));
        return new ContractAbilityMilestone(level, features, identified);
    }

    private BlackFoxSwordCoreGrowth() {}
}
