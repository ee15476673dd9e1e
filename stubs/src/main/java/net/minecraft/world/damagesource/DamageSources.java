// Stand-in for Minecraft's DamageSources (net.minecraft.world.damagesource.DamageSources): sources of the vanilla damage
// types; those types are built in here, as no vanilla data pack is loaded.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.player.Player;

public final class DamageSources {
    private static final Holder<DamageType> PLAYER_ATTACK = new Holder.Reference<>(DamageTypes.f_268464_, new DamageType("player", 0.1F), Set.of());

    /** playerAttack */
    public DamageSource m_269075_(Player player) { return new DamageSource(PLAYER_ATTACK, player, player); }
}
