/*
 * Gives the boss's moves one view of the fight: its mob body, combat controller, challenger UUID
 * and arena centre.
 */
package com.dalnovan.forge.system.fox.challenge;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

/** 黑狐 Boss 在其招式眼中的样子：实体本身、战斗控制器、挑战者与竞技场中心。 */
public interface BlackFoxCombatant {
    Mob body();

    BlackFoxCombat combat();

    UUID challenger();

    BlockPos arenaOrigin();
}
