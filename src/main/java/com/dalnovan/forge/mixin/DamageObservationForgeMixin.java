/*
 * Wraps three Forge living-damage hooks so that DamageObservationService sees each call's inputs
 * together with its outcome. Every wrapper runs the original hook first, reports the entity,
 * source, incoming amount and result, then returns that result unchanged. The observation
 * therefore never alters what the hooks decide. If the original throws, nothing is reported and
 * the exception propagates.
 */
package com.dalnovan.forge.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.dalnovan.forge.system.akatsuki.provenance.DamageObservationService;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.ForgeHooks;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = ForgeHooks.class, remap = false)
public abstract class DamageObservationForgeMixin {
    @WrapMethod(
            method = "onLivingAttack(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            remap = false
    )
    private static boolean cb$attack(
            LivingEntity entity,
            DamageSource source,
            float amount,
            Operation<Boolean> original
    ) {
        // The boolean outcome of onLivingAttack is only handed to the service; the service has no
        // way to replace it here.
        boolean result = original.call(entity, source, amount);
        DamageObservationService.attack(entity, source, amount, result);
        return result;
    }

    @WrapMethod(
            method = "onLivingHurt(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;F)F",
            remap = false
    )
    private static float cb$hurt(
            LivingEntity entity,
            DamageSource source,
            float amount,
            Operation<Float> original
    ) {
        // amount is the value before the hook and result is the value after it. If handlers cut an
        // incoming 10 to 6, the service receives both 10 and 6.
        float result = original.call(entity, source, amount);
        DamageObservationService.hurt(entity, source, amount, result);
        return result;
    }

    @WrapMethod(
            method = "onLivingDamage(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;F)F",
            remap = false
    )
    private static float cb$damage(
            LivingEntity entity,
            DamageSource source,
            float amount,
            Operation<Float> original
    ) {
        float result = original.call(entity, source, amount);
        DamageObservationService.damage(entity, source, amount, result);
        return result;
    }
}
