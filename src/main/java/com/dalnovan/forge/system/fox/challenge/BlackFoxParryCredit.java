/*
 * Decides whether a parry earns credit, reading the shared fight only to check for defeat.
 */
package com.dalnovan.forge.system.fox.challenge;

/** 格挡记功：同一招式、同一出招序号的同一回合只记一次；Boss 倒下后不再记。 */
public final class BlackFoxParryCredit {
    private final BlackFoxFight fight;
    private BlackFoxFight.Skill skill;
    private long sequence = -1L;
    private int round = -1;

    BlackFoxParryCredit(BlackFoxFight fight) {
        this.fight = fight;
    }

    public boolean accept(BlackFoxFight.Skill skill, long sequence, int round) {
        if (fight.skill() == BlackFoxFight.Skill.DEFEATED
                || skill == this.skill && sequence == this.sequence && round == this.round) {
            return false;
        }
        // Only the last accepted triple is kept, so a round seen again after a different one is
        // accepted again.
        this.skill = skill;
        this.sequence = sequence;
        this.round = round;
        return true;
    }
}
