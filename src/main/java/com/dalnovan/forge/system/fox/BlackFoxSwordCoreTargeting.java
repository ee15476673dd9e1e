/*
 * Ranks a candidate target for the sword core. A flag counts only when the profile has its
 * matching feature. The first match in the order retaliation, focus, owner threat and mark gives 4
 * down to 1, and no match gives 0.
 */
package com.dalnovan.forge.system.fox;

/** Target priority for the Black Fox sword core; higher values win. */
public final class BlackFoxSwordCoreTargeting {
    public static int priority(BlackFoxSwordCoreGrowth.Profile growth,
                               boolean retaliating,
                               boolean focused,
                               boolean threatensOwner,
                               boolean marked) {
        if (growth.has(BlackFoxSwordCoreGrowth.RETALIATE) && retaliating) return 4;
        if (growth.has(BlackFoxSwordCoreGrowth.FOCUS) && focused) return 3;
        if (growth.has(BlackFoxSwordCoreGrowth.PROTECT) && threatensOwner) return 2;
        return growth.has(BlackFoxSwordCoreGrowth.MARK) && marked ? 1 : 0;
    }

    private BlackFoxSwordCoreTargeting() {}
}
