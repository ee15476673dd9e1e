/*
 * Server rule table for contract mastery, plus the resonance cap. For each level from 1 to
 * MAX_LEVEL it builds one LevelRule of five config values: how that level is reached and what
 * attack bonus it gives. Callers index LEVELS by level, then ask the rule whether it is custom and
 * whether a defeat matches it. The static block fills LEVELS and SPEC together, so both are
 * complete once the class is loaded.
 */
package com.dalnovan.common;

import com.dalnovan.common.data.ContractMasteryData;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/** 契约规则：每级的升级条件与伤害覆盖，以及共鸣上限。 */
public final class ContractRulesConfig {
    /**
     * 某一等级的规则。mode 为 default（内置条件）、tier（无死亡击杀 TIER ≥ tier）或
     * entities（击杀列出的实体）；自定义条件需累计 kills 次。damage ≥ 0 时覆盖该级攻击加成。
     */
    public record LevelRule(ForgeConfigSpec.ConfigValue<String> mode, ForgeConfigSpec.IntValue tier,
                            ForgeConfigSpec.ConfigValue<List<? extends String>> entities,
                            ForgeConfigSpec.IntValue kills, ForgeConfigSpec.DoubleValue damage) {
        /**
         * Because defineInList limits mode to three values, custom is true exactly for tier and
         * entities.
         */
        public boolean custom() {
            return !mode.get().equals("default");
        }

        /**
         * Tier mode passes when the defeated tier is at least the configured one: with tier 3, a
         * tier 4 defeat matches and a tier 2 defeat does not. Entities mode needs an exact id
         * string in the list. Default mode never matches.
         */
        public boolean matches(int defeatedTier, String entityId) {
            return switch (mode.get()) {
                case "tier" -> defeatedTier >= tier.get();
                case "entities" -> entities.get().contains(entityId);
                default -> false;
            };
        }
    }

    public static final ForgeConfigSpec SPEC;
    /** 下标即等级（1–10）：升到该级的条件与该级的伤害；下标 0 不用。 */
    public static final LevelRule[] LEVELS = new LevelRule[ContractMasteryData.MAX_LEVEL + 1];
    /** 共鸣上限；旧契约 ContractResonance 以此为满值换算。 */
    public static final ForgeConfigSpec.IntValue MAX_RESONANCE;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.comment("Mastery level rules. mode: default | tier | entities (mode of level1 is unused).",
                "等级规则；level1 的 mode 无意义。").push("levels");
        // Each level gets its own subsection named level1, level2 and so on. The default tier for
        // level n is TIER_REQUIREMENT[n - 2], so level 2 reads index 0, while level 1 falls back
        // to 1. Entity entries must be strings that contain a colon.
        for (int level = 1; level <= ContractMasteryData.MAX_LEVEL; level++) {
            b.push("level" + level);
            LEVELS[level] = new LevelRule(
                    b.defineInList("mode", "default", List.of("default", "tier", "entities")),
                    b.defineInRange("tier", level < 2 ? 1 : ContractMasteryData.TIER_REQUIREMENT[level - 2], 1,
                            ContractMasteryData.TIER_5),
                    b.defineListAllowEmpty("entities", List.of(), value -> value instanceof String id && id.contains(":")),
                    b.defineInRange("kills", 1, 1, 1_000_000),
                    b.comment("Attack bonus at this level; -1 = computed from the mastery settings.")
                            .defineInRange("damage", -1.0D, -1.0D, 1000.0D));
            b.pop();
        }
        b.pop();
        MAX_RESONANCE = b.comment("Maximum contract resonance.", "共鸣上限。")
                .defineInRange("maxResonance", 100, 1, 1_000_000);
        SPEC = b.build();
    }

    /**
     * Clamps to at least 1 on top of the spec's own minimum of 1, so callers always get a positive
     * cap.
     */
    public static int maximumResonance() {
        return Math.max(1, MAX_RESONANCE.get());
    }

    private ContractRulesConfig() {}
}
