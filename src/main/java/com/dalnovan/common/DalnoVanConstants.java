package com.dalnovan.common;

/**
 * 模组全局常量。
 */
public final class DalnoVanConstants {

    /** 模组 ID。 */
    public static final String MOD_ID = "maid_weapon";

    /** 人类可读名称。 */
    public static final String MOD_NAME = "车万女仆：契约之刃";

    /** 当前版本号。 */
    public static final String MOD_VERSION = "1.1.1";

    /** SlashBlade 模式的 NBT 标签键。 */
    public static final String TAG_SLASHBLADE_MODE = "SlashBladeMode";

    /**
     * The private constructor blocks instantiation, because this class only holds constants.
     */
    private DalnoVanConstants() {
    }
}
