/*
 * Holds the boss's fight state as a small state machine. start switches to a skill and resets its
 * age and combo counters. tick advances the age and drains off-balance. nextInRotation cycles the
 * fixed move list. sequence grows on every start, so a repeated skill can be told apart from its
 * previous use.
 */
package com.dalnovan.forge.system.fox.challenge;

/** 黑狐战斗的节拍：当前招式、招式已进行的 tick、出招序号、阶段与失衡。招式按名字存取。 */
public final class BlackFoxFight {
    public enum Skill {
        APPROACH(0), PROBE_CUT(20), COUNTER_CUT(20), SIDESTEP_CUT(20), CROSS_CUT(24), TRIPLE_COMBO(BlackFoxTripleCombo.DURATION),
        RIFT_CROSS(50), DOMAIN_CROSS(60), DIMENSION_STRIKE(112), STANDING_IAIDO(64), SEAL_ARRAY(0), DEFEATED(0);

        /** Ticks the skill runs before the boss approaches again; 0 when something else ends it. */
        public final int duration;

        Skill(int duration) {
            this.duration = duration;
        }
    }

    /** 每轮按此顺序出招；第二阶段以领域十字代替裂隙十字。 */
    static final Skill[] ROTATION = {Skill.PROBE_CUT, Skill.COUNTER_CUT, Skill.SIDESTEP_CUT, Skill.CROSS_CUT,
        Skill.TRIPLE_COMBO, Skill.RIFT_CROSS, Skill.DIMENSION_STRIKE, Skill.STANDING_IAIDO};

    private Skill skill = Skill.APPROACH;
    private int age;
    private long sequence;
    private int next;
    /**
     * -1 means no combo step has been set since the last start.
     */
    private int comboAge = -1;
    private int comboRound;
    private int offBalance;
    private boolean phaseTwo;

    public Skill skill() { return skill; }
    public int age() { return age; }
    public long sequence() { return sequence; }
    public boolean phaseTwo() { return phaseTwo; }
    public boolean offBalance() { return offBalance > 0; }
    public int comboAge() { return comboAge; }

    /** 可被格挡记入的回合：三连斩的段数，次元斩的轮数（每轮 34 tick），其余为 0。 */
    public int parryRound() {
        return skill == Skill.TRIPLE_COMBO ? comboRound
            : skill == Skill.DIMENSION_STRIKE ? Math.max(0, age - 1) / BlackFoxDimensionTimeline.ROUND : 0;
    }

    void start(Skill next) {
        skill = next;
        age = 0;
        sequence++;
        comboAge = -1;
        comboRound = 0;
    }

    /** 轮换中的下一招。 */
    Skill nextInRotation() {
        // next only grows, so the modulo wraps back to PROBE_CUT after the eighth pick; phase two
        // swaps only the rift cross.
        Skill picked = ROTATION[next++ % ROTATION.length];
        return phaseTwo && picked == Skill.RIFT_CROSS ? Skill.DOMAIN_CROSS : picked;
    }

    void tick() {
        age++;
        if (offBalance > 0) offBalance--;
    }

    /**
     * Keeps the longer of the current and new stagger instead of adding them.
     */
    void stagger(int ticks) { offBalance = Math.max(offBalance, ticks); }
    void openPhaseTwo() { phaseTwo = true; }
    void comboAge(int value) { comboAge = value; }
    void comboRound(int value) { comboRound = value; }
    void finishTripleCombo() { start(Skill.APPROACH); }
}
