/*
 * Runs a seal phase that can be used only once. begin starts it, tick spawns four corner cores and
 * rotates warned shots among them, breakCore removes a struck core, and close discards the cores
 * and tracked shots. The phase ends when no core remains alive.
 */
package com.dalnovan.forge.system.fox.challenge;

import com.dalnovan.forge.compat.fox.BlackFoxBossCompat;
import com.dalnovan.forge.entity.BlackFoxCoreEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class BlackFoxSealArray{private final BlackFoxCombatant actor;private final BlackFoxCoreEntity[]cores=new BlackFoxCoreEntity[4];
/**
 * cursor walks the slots through &3 and skips dead cores: with slot 1 gone, warnings go 0, 2, 3,
 * 0.
 */
private final List<Entity>shots=new ArrayList<>();private boolean used;private int elapsed,cursor,warnedSlot=-1;private Vec3 aim;private long sequence;
BlackFoxSealArray(BlackFoxCombatant actor){this.actor=actor;}
public int remaining(){int n=0;for(var c:cores)if(c!=null&&c.m_6084_()&&!c.m_213877_())n++;return n;}public boolean active(){return remaining()>0;}
/**
 * Starts only from APPROACH, only when the boss is not off balance, and only at or below half
 * health.
 */
boolean begin(ServerPlayer player){var fight=actor.combat().fight();if(used||fight.skill()!=BlackFoxFight.Skill.APPROACH||fight.offBalance()||actor.body().m_21223_()>actor.body().m_21233_()*.5F)return false;
used=true;fight.start(BlackFoxFight.Skill.SEAL_ARRAY);sequence=fight.sequence();player.m_213846_(Component.m_237115_("maid_weapon.fox.boss.seal_summon"));BlackFoxEffects.tell(actor.body(),true);return true;}void tick(ServerPlayer player){var fight=actor.combat().fight();
// one seal core per arena corner, 17 blocks out on each axis
if(fight.skill()==BlackFoxFight.Skill.SEAL_ARRAY&&fight.age()==12){BlockPos o=actor.arenaOrigin();for(int i=0;i<4;i++){Vec3 p=new Vec3(o.m_123341_()+.5+((i&1)==0?-17:17),o.m_123342_()+1,o.m_123343_()+.5+((i&2)==0?-17:17));cores[i]=BlackFoxBossCompat.spawnSeal(actor,p,i);if(cores[i]==null){close();return;}}}
// Removed shots and cores are pruned first. If that empties the array, the phase closes and the
// player is told. elapsed advances only while a core lives.
shots.removeIf(Entity::m_213877_);boolean changed=false;for(int i=0;i<4;i++)if(cores[i]!=null&&cores[i].m_213877_()){cores[i]=null;changed=true;}if(changed&&!active()){close();announce(player);}if(!active())return;elapsed++;
// every 40 ticks: warn with the next living core 8 ticks ahead, then fire at the aim taken at warning time
if(elapsed%40==32){warnedSlot=-1;for(int i=0;i<4;i++){int s=cursor++&3;if(cores[s]!=null&&cores[s].m_6084_()){warnedSlot=s;break;}}if(warnedSlot>=0){aim=player.m_146892_();BlackFoxEffects.tell(cores[warnedSlot],true);}}
// The shot leaves 0.75 above the warned core toward the aim stored at warning time. A core that
// dies during the 8-tick gap fires nothing.
if(elapsed%40==0&&warnedSlot>=0){if(cores[warnedSlot]!=null&&cores[warnedSlot].m_6084_()){var shot=actor.combat().ranged().sealPulse(cores[warnedSlot].m_20182_().m_82520_(0,.75,0),aim,sequence,warnedSlot);if(shot!=null)shots.add(shot);}warnedSlot=-1;}}
/**
 * A wrong slot or a core no longer held there is ignored, so a repeated break does nothing.
 */
public void breakCore(BlackFoxCoreEntity core,int slot){if(slot<0||slot>=4||cores[slot]!=core)return;cores[slot]=null;core.m_146870_();BlackFoxEffects.breakMomentum(core);ServerPlayer p=actor.body().m_20194_().m_6846_().m_11259_(actor.challenger());if(!active())close();if(p!=null)announce(p);}
/**
 * The broken message is chosen once no core remains.
 */
private void announce(ServerPlayer p){p.m_5661_(Component.m_237110_(active()?"maid_weapon.fox.boss.seal_remaining":"maid_weapon.fox.boss.seal_broken",remaining()),true);}
public void close(){for(int i=0;i<4;i++){if(cores[i]!=null)cores[i].m_146870_();cores[i]=null;}shots.forEach(Entity::m_146870_);shots.clear();warnedSlot=-1;aim=null;}}
