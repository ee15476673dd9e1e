/*
 * Builds a client spec for inventory voice reactions, with every key nested in the inventoryVoice
 * section. One switch, a volume, three reaction chances, a shortlist toggle and three sample
 * indexes are defined in order before the pop and build.
 */
package com.dalnovan.common;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ContractVoiceClientConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.DoubleValue VOLUME;
    public static final ForgeConfigSpec.DoubleValue GREETING_CHANCE;
    public static final ForgeConfigSpec.DoubleValue CURIOUS_CHANCE;
    public static final ForgeConfigSpec.DoubleValue PLAYFUL_CHANCE;
    public static final ForgeConfigSpec.BooleanValue AUTO_SHORTLIST;
    public static final ForgeConfigSpec.IntValue GREETING_VARIANT;
    public static final ForgeConfigSpec.IntValue CURIOUS_VARIANT;
    public static final ForgeConfigSpec.IntValue PLAYFUL_VARIANT;
    static {
        ForgeConfigSpec.Builder b=new ForgeConfigSpec.Builder(); b.push("inventoryVoice");
        ENABLED=b.comment("Use TLM's built-in LittleMaid PECO voice in the survival inventory.","No voice files are included; the sword never plays a system item-get sound.").define("enabled",true);
        VOLUME=b.comment("Respects Minecraft's Neutral sound slider.").defineInRange("volume",0.60,0.0,1.0);
        // Each chance is a probability from 0.0 to 1.0, where 0.0 disables that reaction and 1.0
        // makes it fire every time its trigger is met.
        GREETING_CHANCE=b.comment("Chance to respond to the first real pickup.").defineInRange("greetingChance",0.40,0.0,1.0);
        CURIOUS_CHANCE=b.comment("Chance to respond to quickly lifting the SAME blade again.").defineInRange("curiousChance",0.80,0.0,1.0);
        PLAYFUL_CHANCE=b.comment("Chance for a rare reaction on 3+ rapid lifts.").defineInRange("playfulChance",0.35,0.0,1.0);
        // The strings passed to comment become separate comment lines on the acousticShortlist
        // key.
        AUTO_SHORTLIST=b.comment("Choose a small subset (up to 8/6/5 samples) by PCM length, loudness,","silence and duplicate checks; this does NOT recognize spoken Japanese.","Manual sample index overrides the automatic shortlist.").define("acousticShortlist",true);
        // A builder comment attaches to the next defined value, so this shared text lands on
        // greetingVariant only.
        b.comment("Optional sample selection within the listed PECO event category.","-1 = random among all available clips; 0+ = exact indexed clip.","Indexes must be manually auditioned: category alone does not confirm meaning.");
        // The lower bound of -1 is what allows the random choice; indexes go up to 255.
        GREETING_VARIANT=b.defineInRange("greetingVariant",-1,-1,255);
        CURIOUS_VARIANT=b.defineInRange("curiousVariant",-1,-1,255);
        PLAYFUL_VARIANT=b.defineInRange("playfulVariant",-1,-1,255);
        // Pop must match the earlier push before the spec is built.
        b.pop(); SPEC=b.build();
    }
    private ContractVoiceClientConfig() {}
}
