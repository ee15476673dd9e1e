/*
 * Wraps two entry points of the sword mod's attack manager in attack-origin scopes. A melee attack
 * opens an origin tagged SLASHBLADE_MELEE, records the swing with BlackFoxAttackTrace, then runs
 * inside a swing scope nested within that origin. Each individual strike runs inside a narrowed
 * origin built from its damage source and target. Because try-with-resources closes in reverse
 * order, the swing scope closes before the origin it sits in, and both close even if the original
 * throws.
 */
package com.dalnovan.forge.compat.fox.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.dalnovan.forge.system.akatsuki.provenance.NativeAttackOrigin;
import com.dalnovan.forge.system.fox.challenge.BlackFoxAttackTrace;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/** Wraps the native melee entry points in an attack-origin scope, so hits
 *  made inside the native work are attributed to it. */
@Pseudo
@Mixin(targets = "mods.flammpfeil.slashblade.util.AttackManager", remap = false)
public abstract class SoulNativeMeleeMixin {

    /**
     * Applies to every melee call, whatever the attacker, unlike the black fox damage wrapper.
     */
    @WrapMethod(method = "doMeleeAttack(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/Entity;ZZF)V",
                remap = false)
    private static void cb$melee(LivingEntity attacker, Entity target,
                                 boolean fromServer, boolean multiTargetAttack,
                                 float ratio, Operation<Void> original) {
        // The origin is opened before anything else, so the trace calls below already run inside
        // it.
        try (NativeAttackOrigin scope = NativeAttackOrigin.open(attacker, "SLASHBLADE_MELEE")) {
            // the swing is recorded for the Black Fox trace and its hit made in the swing's scope
            BlackFoxAttackTrace.melee(attacker);
            // Nested inside the origin; it closes right after the original returns, before the
            // origin does.
            try (var trace = BlackFoxAttackTrace.swing(attacker)) {
                original.call(attacker, target, fromServer, multiTargetAttack, ratio);
            }
        }
    }

    /**
     * Strikes made during a melee call reach this wrapper while the melee scopes are still open.
     */
    @WrapMethod(method = "doAttackWith(Lnet/minecraft/world/damagesource/DamageSource;FLnet/minecraft/world/entity/Entity;ZZ)V",
                remap = false)
    private static void cb$strike(DamageSource source, float amount, Entity entity,
                                  boolean weakReset, boolean strongReset,
                                  Operation<Void> original) {
        // Narrowed per strike from the source and target, then closed as soon as the strike
        // returns.
        try (NativeAttackOrigin scope = NativeAttackOrigin.narrow(source, entity)) {
            original.call(source, amount, entity, weakReset, strongReset);
        }
    }
}
