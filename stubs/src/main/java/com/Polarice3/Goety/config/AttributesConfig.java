// Stand-in for Goety's attribute config (com.Polarice3.Goety.config.AttributesConfig): the Apostle's per-hit damage cap.
package com.Polarice3.Goety.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class AttributesConfig {
    public static final ForgeConfigSpec.DoubleValue ApostleDamageCap =
            new ForgeConfigSpec.Builder().defineInRange("ApostleDamageCap", 20.0, 1.0, 2048.0);

    private AttributesConfig() {}
}
