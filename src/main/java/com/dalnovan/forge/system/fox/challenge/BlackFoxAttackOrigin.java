/*
 * Tags a spawned attack entity with the Black Fox skill, sequence number and parry round that
 * produced it, stored as a nested compound in the entity's persistent data. The tag is read back
 * later to ask a parry-credit policy whether the hit counts, or to test for two specific skills.
 */
package com.dalnovan.forge.system.fox.challenge;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

/** Projectile/maid attack attribution stored in the entity's persistent data. */
public final class BlackFoxAttackOrigin {
    private static final String KEY = "DalnoVanBlackFoxOrigin";

    private BlackFoxAttackOrigin() {}

    public static void stamp(Entity projectile, BlackFoxFight fight) {
        stamp(projectile, fight.skill(), fight.sequence(), fight.parryRound());
    }

    /**
     * Replaces any earlier stamp on the same entity. The skill is stored by enum name so valueOf
     * can parse it back.
     */
    public static void stamp(Entity projectile, BlackFoxFight.Skill skill, long sequence, int round) {
        CompoundTag tag = new CompoundTag();
        tag.putString("skill", skill.name());
        tag.putLong("sequence", sequence);
        tag.putInt("round", round);
        projectile.getPersistentData().put(KEY, tag);
    }

    /** Reads the stamped skill, sequence and round and asks the parry policy whether they count. */
    public static boolean credit(Entity projectile, BlackFoxParryCredit policy) {
        // Unstamped entities never earn credit.
        if (!projectile.getPersistentData().contains(KEY)) return false;
        CompoundTag tag = projectile.getPersistentData().getCompound(KEY);
        try {
            // A stored name that matches no Skill constant throws IllegalArgumentException, which
            // is treated as no credit.
            BlackFoxFight.Skill skill = BlackFoxFight.Skill.valueOf(tag.getString("skill"));
            return policy.accept(skill, tag.getLong("sequence"), tag.getInt("round"));
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    /**
     * An unstamped entity reads as an empty compound, so no skill name matches and both checks
     * return false.
     */
    public static boolean sealPulse(Entity projectile) {
        return projectile.getPersistentData().getCompound(KEY).getString("skill")
            .equals(BlackFoxFight.Skill.SEAL_ARRAY.name());
    }

    public static boolean domainCross(Entity projectile) {
        return projectile.getPersistentData().getCompound(KEY).getString("skill")
            .equals(BlackFoxFight.Skill.DOMAIN_CROSS.name());
    }
}
