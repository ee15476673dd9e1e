/*
 * Common config with four sections: limits on maid NBT that a contract holds or imports, attack
 * damage from mastery level, resonance recovery, and the resonance HUD bar. Resonance recovery
 * covers per-second rates by maid state, a delay after spending, and multipliers per vein stage.
 * One static block builds the sections in that order, and each push is closed by a pop before the
 * next section starts. The class holds no logic; other code reads the public values.
 */
package com.dalnovan.common;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/** 模组通用配置：契约 NBT 上限、熟练度伤害、共鸣恢复与共鸣 HUD。 */
public final class DalnoVanConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.IntValue CONTRACT_NBT_MAX_DECOMPRESSED_BYTES, CONTRACT_NBT_MAX_DEPTH;
    public static final ForgeConfigSpec.DoubleValue LEVEL_DAMAGE_PER_LEVEL, LEVEL_MAX_BONUS;
    public static final ForgeConfigSpec.DoubleValue RESONANCE_STORED_RECOVERY, RESONANCE_PASSIVE_RECOVERY,
            RESONANCE_ABILITY_IDLE_RECOVERY, RESONANCE_COMBAT_RECOVERY, RESONANCE_MANIFESTED_COMBAT_RECOVERY;
    public static final ForgeConfigSpec.IntValue RESONANCE_RECOVERY_DELAY;
    public static final ForgeConfigSpec.ConfigValue<List<? extends Double>> RESONANCE_PROGRESS_MULTIPLIERS;
    public static final ForgeConfigSpec.BooleanValue SHOW_RESONANCE_HUD;
    public static final ForgeConfigSpec.IntValue RESONANCE_HUD_OFFSET_Y;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.comment("Limits for maid data stored in a contract.", "契约内女仆数据的上限。").push("contractNbt");
        // The default is 2,097,152 bytes (2 MiB). The allowed range runs from 16 KiB to 64 MiB.
        CONTRACT_NBT_MAX_DECOMPRESSED_BYTES = b.comment("Largest maid NBT (bytes, uncompressed) a contract may hold or import.")
                .defineInRange("maxDecompressedBytes", 2_097_152, 16_384, 67_108_864);
        CONTRACT_NBT_MAX_DEPTH = b.comment("Deepest nesting of maid NBT a contract may hold or import.")
                .defineInRange("maxDepth", 128, 16, 512);
        b.pop();
        b.comment("Contract mastery damage.", "契约熟练度伤害。").push("mastery");
        // Range 0 to 100 per level. A non-negative damage value in that level's
        // ContractRulesConfig rule takes the place of this value.
        LEVEL_DAMAGE_PER_LEVEL = b.comment("Attack damage added per mastery level above 1 (a level rule's damage overrides it).")
                .defineInRange("damagePerLevel", 1.0D, 0.0D, 100.0D);
        LEVEL_MAX_BONUS = b.comment("Extra attack damage at the maximum level.")
                .defineInRange("maxLevelBonus", 3.0D, 0.0D, 1000.0D);
        b.pop();
        b.comment("Resonance recovery per second, in units of the configured maximum resonance.",
                "共鸣每秒恢复量。").push("resonance");
        // The default rates order the states from manifested idle (1.0) down through stored idle
        // (0.5), ability idle and manifested combat (0.25) to stored combat (0.1).
        RESONANCE_STORED_RECOVERY = b.comment("Maid stored in the weapon, idle.")
                .defineInRange("storedRecovery", 0.5D, 0.0D, 100.0D);
        RESONANCE_PASSIVE_RECOVERY = b.comment("Maid manifested, idle.")
                .defineInRange("passiveRecovery", 1.0D, 0.0D, 100.0D);
        RESONANCE_ABILITY_IDLE_RECOVERY = b.comment("Maid stored, a spirit ability active but idle.")
                .defineInRange("abilityIdleRecovery", 0.25D, 0.0D, 100.0D);
        RESONANCE_COMBAT_RECOVERY = b.comment("Maid stored, in combat.")
                .defineInRange("combatRecovery", 0.1D, 0.0D, 100.0D);
        RESONANCE_MANIFESTED_COMBAT_RECOVERY = b.comment("Maid manifested, in combat.")
                .defineInRange("manifestedCombatRecovery", 0.25D, 0.0D, 100.0D);
        // The default of 60 ticks is 3 seconds at 20 ticks per second. The ceiling of 1200 ticks
        // is one minute.
        RESONANCE_RECOVERY_DELAY = b.comment("Ticks after spending resonance before it recovers again.")
                .defineInRange("recoveryDelayTicks", 60, 1, 1200);
        // Each entry must be a finite Double above zero, and the list may be empty. By default,
        // stages 0 through 3 scale recovery by 1.0, 1.25, 1.5 and 2.0.
        RESONANCE_PROGRESS_MULTIPLIERS = b.comment("Recovery multiplier per vein stage (index 0 = no vein used).")
                .defineListAllowEmpty("progressMultipliers", List.of(1.0D, 1.25D, 1.5D, 2.0D),
                        value -> value instanceof Double d && Double.isFinite(d) && d > 0.0D);
        b.pop();
        b.comment("Resonance bar above the hunger bar.", "共鸣条显示。").push("hud");
        SHOW_RESONANCE_HUD = b.define("showResonanceHud", true);
        // Range -100 to 300 pixels. Positive values move the bar up and negative values move it
        // down.
        RESONANCE_HUD_OFFSET_Y = b.comment("Pixels to raise the bar.").defineInRange("resonanceHudOffsetY", 0, -100, 300);
        b.pop();
        SPEC = b.build();
    }

    private DalnoVanConfig() {}
}
