// Stand-in for Minecraft's Monster (net.minecraft.world.entity.monster.Monster): a hostile pathfinding mob.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** getSoundSource */
    @Override public net.minecraft.sounds.SoundSource m_5720_() { return net.minecraft.sounds.SoundSource.HOSTILE; }

    /** createMonsterAttributes: the mob defaults plus attack damage. */
    public static AttributeSupplier.Builder m_33035_() {
        // Gives only max health and attack damage; Minecraft's also adds movement speed, armour,
        // follow range.
        return Mob.m_21552_().m_22268_(Attributes.f_22281_, Attributes.f_22281_.getDefaultValue());
    }
}
