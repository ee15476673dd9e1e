/*
 * Runs a two-sided cross cut from the shared fight's age. Anchors are placed on tick 1, the
 * player's position is locked as the target on tick 16, and the left and right anchors cut toward
 * it on ticks 24 and 40, each after a ready effect four ticks earlier.
 */
package com.dalnovan.forge.system.fox.challenge;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class BlackFoxRiftCross{private final BlackFoxActions actions;
private Vec3 left=Vec3.f_82478_,right=Vec3.f_82478_,target=Vec3.f_82478_;BlackFoxRiftCross(BlackFoxActions actions){this.actions=actions;}
public Vec3 left(){return left;}public Vec3 right(){return right;}
/**
 * Under DOMAIN_CROSS, ages from 10 on drop by 8, so tick 1 fires once and every later step runs 8
 * ticks late: the left cut comes at real age 32.
 */
void tick(ServerPlayer player){int age=actions.fight.age();if(age>9&&actions.fight.skill()==BlackFoxFight.Skill.DOMAIN_CROSS)age-=8;if(age==1){actions.commit(player);Vec3 side=actions.committed.m_82524_(1.5707964F);
// Anchors sit 4 blocks either side of a point 5 blocks behind the player along the committed
// direction.
Vec3 center=player.m_20182_().m_82546_(actions.committed.m_82490_(5));left=actions.bounded(center.m_82549_(side.m_82490_(4))).m_82520_(0,1.1,0);right=actions.bounded(center.m_82546_(side.m_82490_(4))).m_82520_(0,1.1,0);BlackFoxEffects.tell(actions.boss(),false);}
if(age==16){target=player.m_20182_().m_82520_(0,1,0);BlackFoxEffects.tell(actions.boss(),true);}if(age==20)BlackFoxEffects.ready(actions.boss(),left.m_82520_(0,-1,0));
if(age==36)BlackFoxEffects.ready(actions.boss(),right.m_82520_(0,-1,0));if(age==24)actions.ranged().crossCut(left,target.m_82546_(left));if(age==40)actions.ranged().crossCut(right,target.m_82546_(right));}}
