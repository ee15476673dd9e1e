// Stand-in for Cataclysm's older boss base (com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.LLibrary_Boss_Monster):
// here it shares the cap and damage bucket of IABoss_monster.
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.IABoss_monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class LLibrary_Boss_Monster extends IABoss_monster {
    protected LLibrary_Boss_Monster(EntityType<? extends LLibrary_Boss_Monster> type, Level level, float maxHealth) {
        super(type, level, maxHealth);
    }
}
