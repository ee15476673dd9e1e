/*
 * Builds one server spec holding two Black Fox tuning values, both nested in the blackFoxBoss
 * section by a push before their defines and a pop before build.
 */
package com.dalnovan.common;

import net.minecraftforge.common.ForgeConfigSpec;

public final class BlackFoxServerConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.DoubleValue DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue MAX_HEALTH;

    static {
        var builder = new ForgeConfigSpec.Builder();
        // Both strings become the section comment, one per line.
        builder.comment("Black Fox challenge only. Values do not affect player weapons, reward SA or other mobs.",
                "\u4ec5\u8c03\u6574\u9ed1\u72d0\u6311\u6218\uff0c\u4e0d\u5f71\u54cd\u73a9\u5bb6\u6b66\u5668\u3001\u5956\u52b1 SA \u6216\u5176\u4ed6\u751f\u7269\u3002").push("blackFoxBoss");
        // Accepts 0.0 to 10.0; for example 0.5 halves Boss damage, while 10.0 is the largest boost
        // allowed.
        DAMAGE_MULTIPLIER = builder.comment(
                "Multiplier applied once before armor to all Boss damage against its challenger.",
                "1.0 = rebalanced defaults; 0.75 = 25% less damage; 0 = no damage.",
                "\u5168\u90e8 Boss \u4f24\u5bb3\u7684\u7edf\u4e00\u500d\u7387\uff1b1.0 \u4e3a\u672c\u7248\u964d\u4f24\u540e\u7684\u9ed8\u8ba4\u503c\u3002\u53ef\u70ed\u91cd\u8f7d\u3002")
                .defineInRange("damageMultiplier", 1.0, 0.0, 10.0);
        // Range is 1 to 1024 HP, so the largest setting equals 512 hearts.
        MAX_HEALTH = builder.comment(
                "Maximum HP for newly started challenges (2 HP = 1 heart). Existing Bosses keep their health.",
                "\u65b0\u6311\u6218\u7684\u6700\u5927\u751f\u547d\u503c\u3002\u9ed8\u8ba4 400\uff1b\u5df2\u751f\u6210\u7684 Boss \u4e0d\u4f1a\u88ab\u91cd\u7f6e\u6216\u56de\u8840\u3002\u8303\u56f4\u53d7\u539f\u7248\u5c5e\u6027\u4e0a\u9650\u9650\u5236\u3002")
                .defineInRange("maxHealth", 400.0, 1.0, 1024.0);
        // Pop closes the section so build sees a balanced push and pop.
        builder.pop();
        SPEC = builder.build();
    }

    private BlackFoxServerConfig() {}
}
