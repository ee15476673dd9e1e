/*
 * Decides whether damage to the boss counts as a SlashBlade hit, using the damage source and the
 * attack that BlackFoxAttackTrace holds.
 */
package com.dalnovan.forge.system.fox.challenge;

import com.dalnovan.forge.api.BlackFoxEncounterApi;
import com.dalnovan.forge.compat.BlackFoxSlashCompat;
import com.dalnovan.forge.compat.SlashBladeCompat;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Hits only count when they come from a close SlashBlade melee swing or its native slash effect. */
final class BlackFoxDamagePolicy {
    static boolean bladeMelee(DamageSource source, LivingEntity boss) {
        // Rejects a non-living attacker, a source in the checked DamageTypeTags tag, or an
        // m_20280_ value to the boss above 36.
        if (!(source.m_7639_() instanceof LivingEntity player)
                || source.m_269533_(DamageTypeTags.f_268524_)
                || player.m_20280_(boss) > 36.0) {
            return false;
        }
        Entity projectile = BlackFoxAttackTrace.projectile();
        if (projectile != null && !BlackFoxSlashCompat.nativeSlash(projectile)) {
            return false;
        }
        BlackFoxEncounterApi.HitContext context = BlackFoxAttackTrace.current();
        // With no traced projectile, the direct source must be the attacker itself and the damage
        // type one of the two listed ones.
        if (projectile == null) {
            if (source.m_7640_() != player
                    || (!source.m_276093_(DamageTypes.f_268464_)
                    && !source.m_276093_(DamageTypes.f_268566_))) {
                return false;
            }
        }
        // Prefers the blade recorded in the trace context over the attacker's m_21205_ item.
        ItemStack blade = context == null ? player.m_21205_() : context.originalBlade();
        return SlashBladeCompat.isSlashBlade(blade);
    }

    private BlackFoxDamagePolicy() {
    }
}
