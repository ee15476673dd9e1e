/*
 * Sends contract weapon upgrade notices. The only notice sent is an info log line that carries the
 * weapon name and the old and new levels.
 */
package com.dalnovan.common.compat;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/** 面向其它模组的通知。 */
public final class ModCompatManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    private ModCompatManager() {}

    /** 契约武器熟练度升级。 */
    public static void notifyUpgrade(String weapon, int oldLevel, int newLevel) {
        LOGGER.info("[maid_weapon] {} upgraded from Lv.{} to Lv.{}", weapon, oldLevel, newLevel);
    }
}
