package com.dalnovan.forge.compat.tlm.danmaku;

/** Pure authority check: a danmaku may affect only the bound contract's maid. */
public final class DanmakuContractBinding {
    public static boolean accepts(String origin, String current) {
        // A null or blank origin never matches, even a null current.
        return origin != null && !origin.isBlank() && origin.equals(current);
    }

    private DanmakuContractBinding() {
    }
}
