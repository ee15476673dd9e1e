/*
 * Holds one contract's mastery state: a level from 1 to 10, kill statistics, the highest tier
 * defeated, and per-level progress counters. tryUpgrade promotes at most one level per call. It
 * checks the rule in ContractRulesConfig.LEVELS for the next level first: a custom rule counts
 * matching kills in upgradeProgress, and otherwise the built-in tier and boss ladder applies.
 * Setters clamp incoming values, copy builds an independent duplicate, and mergeLegacy takes the
 * field-wise maximum. The hint and attack-bonus methods read the same level rules.
 */
package com.dalnovan.common.data;

import com.dalnovan.common.ContractRulesConfig;
import com.dalnovan.common.DalnoVanConfig;

/**
 * 女仆卡牌契约熟练度数据 — 纯数据类
 *
 * 三个升级维度不可互通：
 *   level:        战斗流程与技能强化等级（Lv.1 ~ Lv.10）
 *   totalKills:   击杀计数（仅作统计）
 *   unlockedTier: 已击杀的最高 TIER 怪物等级（0 ~ 5）
 *
 * 默认升级条件（自定义等级规则优先）：
 *   Lv.1→2:  TIER 1+
 *   Lv.2→3:  TIER 2+
 *   Lv.3→4:  TIER 3+
 *   Lv.4→5:  TIER 4+
 *   Lv.5→6:  击杀末影龙
 *   Lv.6→7:  击杀凋灵
 *   Lv.7→8:  末影龙与凋灵各至少 3 次击杀
 *   Lv.8→9:  二者合计至少 5 次击杀
 *   Lv.9→10: 二者合计至少 10 次击杀
 */
public final class ContractMasteryData {
    /** Data schema version. */
    public static final int SCHEMA_VERSION = 1;

    /**
     * upgradeProgress has MAX_LEVEL + 1 slots, so it is indexed directly by target level.
     * tryUpgrade only writes slots 2 to 10.
     */
    public static final int MAX_LEVEL = 10;

    public static final int TIER_5 = 5;

    /**
     * Indexed by level - 1 for levels 1 to 9. For example, level 3 needs TIER 3 or higher, and
     * every level from 5 on needs TIER 5.
     */
    public static final int[] TIER_REQUIREMENT = { 1, 2, 3, 4, 5, 5, 5, 5, 5 };

    private int level = 1;
    private int totalKills;
    private int unlockedTier;
    private int enderDragonKills;
    private int witherKills;
    private int[] upgradeProgress = new int[MAX_LEVEL + 1];

    /**
     * Returns a clone, so callers cannot change the stored counters.
     */
    public int[] getUpgradeProgress() { return upgradeProgress.clone(); }

    /**
     * Always allocates a fresh array of MAX_LEVEL + 1 slots. Longer input is truncated, shorter
     * input leaves the remaining slots at 0, and each value is clamped to the range 0 to
     * 1,000,000.
     */
    public void setUpgradeProgress(int[] values) {
        this.upgradeProgress = new int[MAX_LEVEL + 1];
        for (int i = 0; i < Math.min(values.length, upgradeProgress.length); i++)
            this.upgradeProgress[i] = Math.max(0, Math.min(1_000_000, values[i]));
    }
    /**
     * Clamps only from below; negative values become 0.
     */
    private static int bounded(int v) { return Math.max(0, v); }
    /** 击杀统计保持单调，并在达到上限时饱和而非溢出。 */
    private static int increment(int v) { return v == Integer.MAX_VALUE ? v : v + 1; }

    /** 创建当前全部持久字段的独立副本。 */
    public ContractMasteryData copy() {
        // setUpgradeProgress allocates a new array, so the copy shares no state with this object.
        ContractMasteryData copy = new ContractMasteryData();
        copy.level = this.level;
        copy.totalKills = this.totalKills;
        copy.unlockedTier = this.unlockedTier;
        copy.enderDragonKills = this.enderDragonKills;
        copy.witherKills = this.witherKills;
        copy.setUpgradeProgress(this.upgradeProgress);
        return copy;
    }

    /** 逐字段取最大值合并旧数据。 */
    public void mergeLegacy(ContractMasteryData old) {
        // Each field keeps the larger value. Both progress arrays always have MAX_LEVEL + 1 slots,
        // so the loop stays in bounds.
        this.level = Math.max(this.level, old.level);
        this.totalKills = Math.max(this.totalKills, old.totalKills);
        this.unlockedTier = Math.max(this.unlockedTier, old.unlockedTier);
        this.enderDragonKills = Math.max(this.enderDragonKills, old.enderDragonKills);
        this.witherKills = Math.max(this.witherKills, old.witherKills);
        for (int i = 0; i <= MAX_LEVEL; i++)
            this.upgradeProgress[i] = Math.max(this.upgradeProgress[i], old.upgradeProgress[i]);
    }

    public int getLevel() { return level; }
    /**
     * Clamps to 1 to 10; for example, 0 becomes 1 and 12 becomes 10.
     */
    public void setLevel(int level) { this.level = Math.max(1, Math.min(level, MAX_LEVEL)); }

    /** Derives the entity ID from the dragon/wither flags. */
    public boolean tryUpgrade(int defeatedTier, boolean isEnderDragon, boolean isWither) {
        // When both flags are set, the dragon ID wins. When neither is set, an empty ID is passed.
        return tryUpgrade(defeatedTier, isEnderDragon, isWither,
            isEnderDragon ? "minecraft:ender_dragon" : isWither ? "minecraft:wither" : "");
    }

    /**
     * 尝试根据击杀的怪物等级升级。
     * 末影龙 / 凋灵击杀仅 Lv.5+ 计数。
     * @return true 表示升级成功
     */
    public boolean tryUpgrade(int defeatedTier, boolean isEnderDragon, boolean isWither, String entityId) {
        // Checked first because LEVELS[level + 1] would read index 11 at max level.
        if (level >= MAX_LEVEL) return false;
        // LEVELS is indexed by the level being reached, so it needs at least MAX_LEVEL + 1
        // entries.
        ContractRulesConfig.LevelRule rule = ContractRulesConfig.LEVELS[level + 1];
        // Custom level rules replace the default progression and count matching kills.
        if (rule.custom()) {
            // A kill that does not match the rule leaves the counter unchanged.
            if (!rule.matches(defeatedTier, entityId)) return false;
            int upgradeLevel = level + 1;
            if (upgradeProgress.length == 0) upgradeProgress = new int[MAX_LEVEL + 1];
            // Saturates at 1,000,000. Each target level has its own slot, so a promotion starts
            // counting in a fresh slot.
            upgradeProgress[upgradeLevel] = Math.min(1_000_000, upgradeProgress[upgradeLevel] + 1);
            // With a required count of 3, the first two matching kills return false and the third
            // promotes.
            if (upgradeProgress[upgradeLevel] < rule.kills().get()) return false;
            // The custom path never touches the dragon or wither counters, and it caps
            // unlockedTier at TIER_5.
            level++; unlockedTier = Math.max(unlockedTier, Math.min(TIER_5, defeatedTier)); return true;
        }

        // From level 5 on the required tier is 5, so a boss kill reported below TIER 5 returns
        // here and is not counted.
        int reqTier = TIER_REQUIREMENT[level - 1];
        if (defeatedTier < reqTier) return false;
        // Boss counters go up before the level checks. A dragon kill at level 6, which needs a
        // wither, still counts toward level 7's requirement of three each.
        if (level >= 5) {
            if (isEnderDragon) enderDragonKills = increment(enderDragonKills);
            if (isWither) witherKills = increment(witherKills);
            if (level == 5 && !isEnderDragon) return false;
            if (level == 6 && !isWither) return false;
            // For example, 2 dragon kills and 3 wither kills keep level 7 from advancing.
            if (level == 7 && (enderDragonKills < 3 || witherKills < 3)) return false;
            // The sum is widened to long, so two counters near Integer.MAX_VALUE cannot overflow.
            if (level == 8 && (long) enderDragonKills + (long) witherKills < 5L) return false;
            if (level == 9 && (long) enderDragonKills + (long) witherKills < 10L) return false;
        }
        // Levels 1 to 4 advance on any kill of high enough tier, one step per call. A level-1 kill
        // of TIER 5 only reaches level 2.
        level++;
        if (defeatedTier > unlockedTier) unlockedTier = defeatedTier;
        return true;
    }

    public String getNextUpgradeHint() {
        if (level >= MAX_LEVEL) return "已达到最大等级";
        ContractRulesConfig.LevelRule rule = ContractRulesConfig.LEVELS[level + 1];
        if (rule.custom()) {
            // Mode "entities" lists the configured IDs joined by " / "; any other mode shows the
            // rule's tier.
            String target = rule.mode().get().equals("entities")
                ? String.join(" / ", rule.entities().get())
                : "TIER " + rule.tier().get();
            return "需要无死亡击杀 " + target + "（" + getNextUpgradeProgress() + "/" + rule.kills().get() + "）";
        }
        if (level == 5) return "需要无死亡击杀末影龙";
        if (level == 6) return "需要无死亡击杀凋灵";
        if (level == 7) return "需要无死亡击杀末影龙和凋灵各3次";
        if (level == 8) return "需要累计无死亡击杀末影龙与凋灵共5次";
        if (level == 9) return "需要累计无死亡击杀末影龙与凋灵共10次";
        // Only levels 1 to 4 reach this point.
        int reqTier = TIER_REQUIREMENT[level - 1];
        return "需要无死亡击杀 TIER " + reqTier + " 级怪物";
    }
    public int getNextUpgradeProgress() {
        // Returns the counter for the next level, or 0 at max level.
        return level < MAX_LEVEL && upgradeProgress.length != 0
            ? upgradeProgress[level + 1] : 0;
    }

    public int getTotalKills() { return totalKills; }
    public void setTotalKills(int totalKills) { this.totalKills = bounded(totalKills); }
    public void addKill() { totalKills = increment(totalKills); }

    public int getUnlockedTier() { return unlockedTier; }
    public void setUnlockedTier(int unlockedTier) {
        // Clamped to the range 0 to TIER_5.
        this.unlockedTier = Math.max(0, Math.min(unlockedTier, TIER_5));
    }

    public int getEnderDragonKills() { return enderDragonKills; }
    public void setEnderDragonKills(int enderDragonKills) { this.enderDragonKills = bounded(enderDragonKills); }
    public int getWitherKills() { return witherKills; }
    public void setWitherKills(int witherKills) { this.witherKills = bounded(witherKills); }

    /**
     * 攻击力加成
     * 等级规则的覆盖值（>= 0）优先；否则每级按配置递增，满级额外加上配置的最大加成。
     */
    public float getAttackDamageBonus() {
        // The current level's rule takes priority when its damage value is 0 or more; a negative
        // value falls through to the formula.
        double override = ContractRulesConfig.LEVELS[level].damage().get();
        if (override >= 0) return (float) override;
        float perLevel = (float) DalnoVanConfig.LEVEL_DAMAGE_PER_LEVEL.get().doubleValue();
        float maxBonus = (float) DalnoVanConfig.LEVEL_MAX_BONUS.get().doubleValue();
        // With 0.5 per level, level 4 gives 1.5, and level 10 gives 4.5 plus the configured
        // maximum bonus.
        float base = (level - 1) * perLevel;
        if (level >= MAX_LEVEL) base += maxBonus;
        return base;
    }

}
