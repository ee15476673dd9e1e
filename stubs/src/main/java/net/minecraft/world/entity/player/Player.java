// Stand-in for Minecraft's Player (net.minecraft.world.entity.player.Player): only what maid_weapon calls.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    /** containerMenu: the open menu (no inventory menu is modelled yet, so null until one opens). */
    public AbstractContainerMenu f_36096_;

    protected Player(Level level, UUID id) {
        super(EntityType.PLAYER, level);
        setUUID(id);
    }

    public Abilities getAbilities() { return abilities; }

    /** isCreative */
    public boolean m_7500_() { return abilities.instabuild; }

    @Override public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.m_269533_(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }
}
