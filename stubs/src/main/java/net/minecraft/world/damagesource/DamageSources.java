// Stand-in for Minecraft's DamageSources (net.minecraft.world.damagesource.DamageSources): sources of the vanilla damage
// types; those types are built in here, as no vanilla data pack is loaded.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class DamageSources {
    /**
     * Tags are fixed here; real holders get theirs from the loaded data packs.
     */
    private static final Holder<DamageType> PLAYER_ATTACK = new Holder.Reference<>(DamageTypes.f_268464_, new DamageType("player", 0.1F), Set.of());
    private static final Holder<DamageType> MOB_ATTACK = builtIn(DamageTypes.f_268566_, "mob", Set.of());
    private static final Holder<DamageType> THROWN = builtIn(DamageTypes.f_268469_, "thrown", Set.of(DamageTypeTags.f_268524_));

    private static Holder<DamageType> builtIn(ResourceKey<DamageType> key, String message, Set<TagKey<DamageType>> tags) {
        return new Holder.Reference<>(key, new DamageType(message, 0.1F), tags);
    }

    /** playerAttack */
    public DamageSource m_269075_(Player player) { return new DamageSource(PLAYER_ATTACK, player, player); }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(MOB_ATTACK, mob, mob); }

    /** thrown: a projectile and whoever threw it. */
    public DamageSource m_269104_(Entity projectile, Entity thrower) { return new DamageSource(THROWN, projectile, thrower); }
}
