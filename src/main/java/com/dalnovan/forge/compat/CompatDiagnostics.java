/*
 * Logs each failed compatibility path once per key, with its stack trace. The concurrent key set
 * makes the first-warning check atomic across threads.
 */
package com.dalnovan.forge.compat;

import com.mojang.logging.LogUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

/** 兼容层失败的诊断：每个 key 只警告一次，之后同一路径的失败静默。 */
public final class CompatDiagnostics {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();

    private CompatDiagnostics() {}

    public static void warnOnce(String key, Throwable error) {
        // add returns false for a key already seen, so later failures under that key log nothing.
        if (WARNED.add(key)) LOGGER.warn("Compatibility path '{}' failed; it is skipped from now on", key, error);
    }
}
