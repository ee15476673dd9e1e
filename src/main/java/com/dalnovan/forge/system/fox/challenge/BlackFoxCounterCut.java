/*
 * Runs one counter-cut from the shared fight age: the boss shows its tell at age 2, then cuts the
 * player at age 10.
 */
package com.dalnovan.forge.system.fox.challenge;

import net.minecraft.server.level.ServerPlayer;

final class BlackFoxCounterCut {
    static void tick(BlackFoxActions actions, ServerPlayer player) {
        if (actions.fight.age() == 2) {
            BlackFoxEffects.tell(actions.boss(), true);
        }
        if (actions.fight.age() == 10) {
            actions.cut(player, 4.0F, 6.0, -65.0F);
        }
    }

    private BlackFoxCounterCut() {
    }
}
