/*
 * Declares two Forge config specs, SPEC for combat and domain tuning and CLIENT_SPEC for visual
 * options, each built once in its own static block from a fresh builder. Callers read settings
 * through the public static final value handles, and each defineInRange bounds what a config file
 * may hold for that key. Fields are grouped by type rather than by spec, so where a field is
 * declared does not show which spec owns it.
 */
package com.dalnovan.common;

import java.util.List;
import java.util.Set;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.ForgeConfigSpec.BooleanValue;
import net.minecraftforge.common.ForgeConfigSpec.DoubleValue;
import net.minecraftforge.common.ForgeConfigSpec.IntValue;

public final class AkatsukiDomainConfig {
    public static final ForgeConfigSpec SPEC;
    /**
     * These belong to SPEC; TINT below is declared beside RESCUE but is defined in the client
     * block, so it lives in CLIENT_SPEC.
     */
    public static final BooleanValue ENABLED, STRONG, BOSS_ADAPTERS;
    public static final BooleanValue RESCUE, TINT;
    public static final IntValue BUDGET_WINDOW, RESCUE_COOLDOWN, PROTECTION_TICKS,
            COLLAPSE_TICKS, REIGNITE_TICKS, CONTACT_GAP, EDGE_INTERVAL, SWORD_INTERVAL, RING_INTERVAL,
            COUNTER_INTERVAL, CHAIN_INTERVAL, RAIN_INTERVAL, RAIN_COUNT, MAX_TARGETS;
    public static final DoubleValue RADIUS, RAMPAGE_ENTER, RAMPAGE_EXIT, RESCUE_THRESHOLD,
            RESCUE_HEALTH, RATIO_5, RATIO_9, RATIO_10, HIT_CAP, TARGET_SECOND, PLAYER_SECOND, DOMAIN_CAP,
            FALLBACK_HIT, FALLBACK_SECOND;

    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CHANNELS;
    static {
        // No push is called, so every server key sits at the top level of the file.
        ForgeConfigSpec.Builder b=new ForgeConfigSpec.Builder();
        ENABLED=b.define("enabled",true); RADIUS=b.defineInRange("radius",9.0,4.0,16.0);
        BUDGET_WINDOW=b.defineInRange("budgetWindowTicks",220,20,1200); CONTACT_GAP=b.defineInRange("contactMaintainTicks",40,10,100);
        // Defaults leave the exit fraction 0.05 above the enter fraction, but only each range is
        // checked, so nothing here keeps exit above enter.
        RAMPAGE_ENTER=b.defineInRange("rampageEnterFraction",0.50,0.05,0.95); RAMPAGE_EXIT=b.defineInRange("rampageExitFraction",0.55,0.05,1.0);
        RESCUE=b.define("rescueEnabled",true); RESCUE_THRESHOLD=b.defineInRange("rescueThresholdFraction",0.10,0.01,0.40);
        RESCUE_HEALTH=b.defineInRange("rescueHealthFraction",0.25,0.01,1.0); RESCUE_COOLDOWN=b.defineInRange("rescueCooldownTicks",3600,20,72000);
        PROTECTION_TICKS=b.defineInRange("rescueProtectionTicks",40,1,100); COLLAPSE_TICKS=b.defineInRange("rescueCollapseTicks",12,1,20);
        REIGNITE_TICKS=b.defineInRange("rescueReigniteTicks",4,1,10); EDGE_INTERVAL=b.defineInRange("afterimageInterval",20,10,100);
        SWORD_INTERVAL=b.defineInRange("swordInterval",30,10,200); RING_INTERVAL=b.defineInRange("ringInterval",60,20,300);
        COUNTER_INTERVAL=b.defineInRange("counterInterval",40,20,200); CHAIN_INTERVAL=b.defineInRange("chainInterval",30,20,200);
        RAIN_INTERVAL=b.defineInRange("rainInterval",100,40,400);
        // A builder comment attaches only to the next defined value, here rainBlades.
        RAIN_COUNT=b.comment("Client blades per rain cue; NOT damage calls.").defineInRange("rainBlades",48,8,96);
        // Limit fractions are capped at 0.20, so the level 10 default already sits at the ceiling
        // and can only be lowered.
        MAX_TARGETS=b.defineInRange("maximumTargetsPerPulse",4,1,8); RATIO_5=b.defineInRange("limitFractionLevel5",0.10,0.0,0.20);
        RATIO_9=b.defineInRange("limitFractionLevel9",0.15,0.0,0.20); RATIO_10=b.defineInRange("limitFractionLevel10",0.20,0.0,0.20);
        // These HP caps default to their own maximums, so a config file can only tighten them; for
        // example a hit cap of 5.0 is outside 0.1 to 4.0 and will not be accepted.
        HIT_CAP=b.defineInRange("absoluteHitCapHP",4.0,0.1,4.0); TARGET_SECOND=b.defineInRange("sharedTargetPerSecondHP",4.0,0.1,4.0);
        PLAYER_SECOND=b.defineInRange("playerPerSecondHP",6.0,0.1,6.0);
        DOMAIN_CAP=b.comment("DEPRECATED: legacy 24 HP combat budget; soul recovery uses SoulDamageConfig safety caps.").defineInRange("combatWindowHP",24.0,1.0,24.0);
        FALLBACK_HIT=b.defineInRange("unknownLimitHitHP",0.5,0.1,0.5); FALLBACK_SECOND=b.defineInRange("unknownLimitPerSecondHP",1.0,0.1,1.0);
        STRONG=b.define("allowAbsoluteChannel",true);
        BOSS_ADAPTERS=b.comment("Read-only public damageCap/DpsCap adapters; unknown revisions fall back.").define("bossAdapters",true);
        // The validator accepts only a String from the five names; an unknown name or a non-string
        // entry fails validation, while an empty list is allowed. The names appear twice, as
        // default and allowed set, and both must change together.
        CHANNELS=b.defineListAllowEmpty("channels", List.of("slash","rapid","piercing","arcane","absolute"),
                v->v instanceof String s && Set.of("slash","rapid","piercing","arcane","absolute").contains(s));
        // Build runs after every define, since values defined after it would not be in SPEC.
        SPEC=b.build();
    }
    /**
     * A second builder makes a separate spec, so client options never mix with server keys.
     */
    public static final ForgeConfigSpec CLIENT_SPEC; public static final IntValue QUALITY; public static final DoubleValue DENSITY;
    static { ForgeConfigSpec.Builder c=new ForgeConfigSpec.Builder(); QUALITY=c.comment("0 minimal, 1 balanced, 2 full. Server combat is unchanged.").defineInRange("quality",1,0,2);
        // TINT is assigned here, the last step before CLIENT_SPEC is built.
        DENSITY=c.defineInRange("visualDensity",1.0,0.1,1.0); TINT=c.comment("Uses BladeTetra tint only; disable for shader packs or minimal visuals.").define("rampageTint",true); CLIENT_SPEC=c.build(); }
    private AkatsukiDomainConfig() {}
}
