/*
 * Wraps the sword mod's attack helper so that attacks by a BlackFoxCombatant run inside the scope
 * returned by BlackFoxDamageTuning.nativeHit, while attacks by anyone else run unchanged. The
 * scope is opened before the original attack and closed after it returns or throws.
 */
package com.dalnovan.forge.compat.fox.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.dalnovan.forge.system.fox.challenge.BlackFoxCombatant;
import com.dalnovan.forge.system.fox.challenge.BlackFoxDamageTuning;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/** Native sword attacks by a black fox combatant run inside a damage-tuning
 *  scope that covers the whole attack. */
@Pseudo
@Mixin(targets = "mods.flammpfeil.slashblade.util.AttackHelper", remap = false)
public abstract class BlackFoxNativeDamageMixin {
    /**
     * Replaces the whole attack method, so every call reaches this wrapper first and must call
     * original to do the attack.
     */
    @WrapMethod(method = "attack(Lnet/minecraft/world/entity/LivingEntity;"
            + "Lnet/minecraft/world/entity/Entity;F)V", remap = false)
    private static void contractBlade$nativeDamage(LivingEntity attacker, Entity target,
                                                   float attackAmount, Operation<Void> original) {
        // Attackers that are not combatants pass through with no scope.
        if (!(attacker instanceof BlackFoxCombatant)) {
            original.call(attacker, target, attackAmount);
            return;
        }
        // The resource is never read; it exists only so that close runs when the attack ends, even
        // if it throws.
        try (var ignored = BlackFoxDamageTuning.nativeHit(attacker, target)) {
            original.call(attacker, target, attackAmount);
        }
    }
}
