/*
 * Client-side Forge config for Black Fox camera shake: a roll scale and a switch for heavy-impact
 * shake. Both are built once in the static block and read by the camera code.
 */
package com.dalnovan.common;

import net.minecraftforge.common.ForgeConfigSpec;

public final class BlackFoxClientConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.DoubleValue PARRY_SHAKE;
    public static final ForgeConfigSpec.BooleanValue BOSS_IMPACT_SHAKE;

    static {
        var builder = new ForgeConfigSpec.Builder();
        // Both values sit under the blackFoxCamera section, and pop closes it before build so the
        // spec has one closed section.
        builder.push("blackFoxCamera");
        PARRY_SHAKE = builder.comment("Camera roll scale for Black Fox parry contacts and impacts; 0 turns the shake off.")
                .defineInRange("parryShake", 1.0, 0.0, 2.0);
        BOSS_IMPACT_SHAKE = builder.comment("Also shake the camera on the Black Fox's heavy impacts.")
                .define("bossImpactShake", true);
        builder.pop();
        SPEC = builder.build();
    }

    private BlackFoxClientConfig() {}
}
