/*
 * Defines the mod's soul-damage settings as one Forge config spec, built once in a static
 * initializer. Each key is defined with a default and, for numbers, an allowed range. Callers read
 * the current value through the matching public static handle. SPEC is built only after every key
 * is defined, so it contains all of them. Keys marked deprecated are still defined, so existing
 * config files keep them.
 */
package com.dalnovan.common;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

/** Range-checked Akatsuki HP-physics policy. */
public final class SoulDamageConfig {
    /**
     * Assigned last in the static block from the same builder, so every handle below belongs to
     * this spec.
     */
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.EnumValue<Strategy> STRATEGY;
    public static final ForgeConfigSpec.BooleanValue EVENT_OVERRIDE, KNOWN_ADAPTERS, DIAGNOSTICS,
            CREATIVE_DAMAGE, TRAINING_TARGETS;
    public static final ForgeConfigSpec.DoubleValue CUT_MULTIPLIER, CAP_FACTOR, HIT_CEILING, TARGET_SECOND,
            PLAYER_SECOND, TARGET_WINDOW, PLAYER_WINDOW, BURST_MULTIPLIER, BURST_HEALTH_FRACTION, BURST_CEILING,
            LINK_RANGE, BASE_CUT_FRACTION, BASE_CUT_MAXIMUM, ANCHOR_HEAD_OFFSET, ANCHOR_MIN_HEIGHT,
            ANCHOR_MAX_HEIGHT;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTRA_TRAINING_TYPES;
    public static final ForgeConfigSpec.IntValue ANCHOR_LIFETIME, ANCHOR_INTERVAL, OWNER_ANCHORS, BURST_STAGES,
            BURST_DURATION, BURST_COOLDOWN, CUT_GAP, RECOVERY_GAP;

    /**
     * Values are stored under the constant names, and AGGRESSIVE is the default.
     */
    public enum Strategy { STANDARD, AGGRESSIVE, UNRESTRICTED_EXPERIMENTAL }
    /**
     * Only static handles live here, so no instance is ever created.
     */
    private SoulDamageConfig() {}

    static {
        // No push or pop is called on this builder, so every key sits at the top level of the
        // spec.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        STRATEGY = b.defineEnum("strategy", Strategy.AGGRESSIVE);
        EVENT_OVERRIDE = b.define("aggressiveEventOverride", true);
        KNOWN_ADAPTERS = b.define("knownBossAdapters", true);
        DIAGNOSTICS = b.define("damageDiagnostics", false);
        CREATIVE_DAMAGE = b.comment("Allow valid awakened Akatsuki owners to deal domain damage in Creative.")
                .define("allowCreativeDomainDamage", true);
        TRAINING_TARGETS = b.comment("Allow explicitly struck dummy entities; no friendly area scans.")
                .define("allowTrainingDummyTargets", true);
        // The validator accepts only strings that contain a colon and for which
        // ResourceLocation.m_135820_ returns non-null; for example, "minecraft:zombie" can pass
        // while "zombie" fails the colon test. The default is an empty list.
        EXTRA_TRAINING_TYPES = b.comment("Additional exact namespace:path entity IDs treated as training targets.")
                .defineListAllowEmpty("additionalTrainingEntityTypes", List.of(), value -> value instanceof String id
                        && id.contains(":") && ResourceLocation.m_135820_(id) != null);

        // The range is 0.1 to 16.0, and values outside it fail the spec's validation.
        CUT_MULTIPLIER = b.defineInRange("spaceCutAttackMultiplier", 1.25D, 0.1D, 16.0D);
        // The lower bound of 1.0 keeps this factor from dropping below one.
        CAP_FACTOR = b.defineInRange("knownHitCapBreakthroughFactor", 1.75D, 1.0D, 8.0D);
        // Compatibility nodes; they no longer impose an independent Akatsuki HP ceiling.
        HIT_CEILING = b.comment("Deprecated compatibility key; no longer limits live Akatsuki HP.")
                .defineInRange("singleAttemptSafetyHP", 128.0D, 1.0D, 4096.0D);
        TARGET_SECOND = b.comment("Deprecated compatibility key; no longer limits live Akatsuki HP.")
                .defineInRange("sharedTargetPer20TicksHP", 512.0D, 1.0D, 8192.0D);
        PLAYER_SECOND = b.comment("Deprecated compatibility key; no longer limits live Akatsuki HP.")
                .defineInRange("playerPer20TicksHP", 384.0D, 1.0D, 8192.0D);
        TARGET_WINDOW = b.comment("Deprecated compatibility key; no longer limits live Akatsuki HP.")
                .defineInRange("sharedTargetPer200TicksHP", 3072.0D, 1.0D, 65536.0D);
        PLAYER_WINDOW = b.comment("Deprecated compatibility key; no longer limits live Akatsuki HP.")
                .defineInRange("playerPer200TicksHP", 2048.0D, 1.0D, 65536.0D);
        // Measured in game ticks, where 20 ticks make a second, so the default of 4 is 0.2 s, with
        // a range of 1 to 40.
        CUT_GAP = b.defineInRange("sharedTargetSpaceCutGapTicks", 4, 1, 40);
        // Deprecated burst keys no longer add independent soul-core damage.
        BURST_MULTIPLIER = b.comment("Deprecated: no longer adds independent soul-core damage.")
                .defineInRange("soulBurstAttackMultiplier", 5.0D, 1.0D, 32.0D);
        BURST_HEALTH_FRACTION = b.comment("Deprecated: no longer adds independent soul-core damage.")
                .defineInRange("soulBurstMaxHealthFraction", 0.005D, 0.0D, 0.05D);
        BURST_CEILING = b.comment("Deprecated compatibility key; no longer limits live Akatsuki HP.")
                .defineInRange("soulBurstTotalSafetyHP", 512.0D, 1.0D, 8192.0D);
        // Stage count and duration have narrow ranges: 3 to 5 stages and 8 to 12 ticks.
        BURST_STAGES = b.defineInRange("soulBurstStages", 4, 3, 5);
        BURST_DURATION = b.defineInRange("soulBurstDurationTicks", 10, 8, 12);
        // The default of 60 ticks is 3 s, and the range runs from 1 s to 20 s.
        BURST_COOLDOWN = b.defineInRange("sharedTargetBurstCooldownTicks", 60, 20, 400);
        // The default anchor lifetime of 90 ticks is longer than the default creation interval of
        // 60 ticks.
        ANCHOR_LIFETIME = b.defineInRange("soulAnchorLifetimeTicks", 90, 20, 200);
        ANCHOR_INTERVAL = b.defineInRange("soulAnchorCreationIntervalTicks", 60, 10, 400);
        // Between 1 and 8 anchors per player.
        OWNER_ANCHORS = b.defineInRange("maximumAnchorsPerPlayer", 4, 1, 8);
        // Distance in blocks, from 16 to 256.
        LINK_RANGE = b.defineInRange("soulAnchorMaximumLinkRange", 128.0D, 16.0D, 256.0D);
        RECOVERY_GAP = b.defineInRange("sharedTargetRecoveryGapTicks", 12, 1, 100);
        // A fraction from 0 to 1. The next key bounds an HP amount between 0 and 8.
        BASE_CUT_FRACTION = b.defineInRange("baseSpaceCutAttackFraction", 0.05D, 0.0D, 1.0D);
        BASE_CUT_MAXIMUM = b.defineInRange("baseSpaceCutMaximumHP", 0.5D, 0.0D, 8.0D);
        // The minimum of 4 matches the head clearance promised in the maximum-height comment
        // below.
        ANCHOR_HEAD_OFFSET = b.comment("Vertical gap above the boss hitbox; summoned swords can hit from below.")
                .defineInRange("aerialAnchorHeadOffset", 5.0D, 4.0D, 10.0D);
        ANCHOR_MIN_HEIGHT = b.comment("Minimum anchor altitude above target feet, if higher than head clearance.")
                .defineInRange("aerialAnchorMinimumHeight", 6.0D, 4.0D, 12.0D);
        // The range of 8 to 36 puts the lowest allowed maximum above the lowest allowed minimum of
        // 4.
        ANCHOR_MAX_HEIGHT = b.comment("Legacy cap above target feet; tall bosses still retain >=4 blocks head clearance.")
                .defineInRange("aerialAnchorGiantSideHeight", 18.0D, 8.0D, 36.0D);
        // Must stay last, because a key defined after build() is not part of SPEC.
        SPEC = b.build();
    }
}
