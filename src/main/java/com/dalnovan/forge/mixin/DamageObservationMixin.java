/*
 * Wraps LivingEntity.hurt and its armor and magic absorb steps to report damage to
 * DamageObservationService. hurt opens an observation scope, tagged with the LivingEntity class
 * name, for the length of the original call. The two absorb wrappers report their before-and-after
 * amounts and are told apart by their final flag. None of the wrappers change an amount or a
 * result.
 */
package com.dalnovan.forge.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.dalnovan.forge.system.akatsuki.provenance.DamageObservationService;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = LivingEntity.class, remap = false)
public abstract class DamageObservationMixin {
    @WrapMethod(
            method = {
                    "hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
                    "m_6469_(Lnet/minecraft/world/damagesource/DamageSource;F)Z"
            },
            remap = false
    )
    private boolean cb$observe(
            DamageSource source,
            float amount,
            Operation<Boolean> original
    ) {
        var self = (LivingEntity) (Object) this;
        // try-with-resources closes the scope on every exit, normal or thrown, so the scope never
        // outlives this call.
        try (var scope = DamageObservationService.open(
                self,
                source,
                amount,
                "net.minecraft.world.entity.LivingEntity"
        )) {
            // The inner try records how the call ended before the scope closes: returned(result)
            // on success, or failed() on a runtime exception or error. The same throwable is then
            // rethrown. hurt declares no checked exceptions, so none are caught.
            try {
                boolean result = original.call(source, amount);
                scope.returned(result);
                return result;
            } catch (RuntimeException | Error throwable) {
                scope.failed();
                throw throwable;
            }
        }
    }

    @WrapMethod(
            method = {
                    "getDamageAfterArmorAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F",
                    "m_21161_(Lnet/minecraft/world/damagesource/DamageSource;F)F"
            },
            remap = false
    )
    private float cb$armor(
            DamageSource source,
            float amount,
            Operation<Float> original
    ) {
        // true marks the armor step. For example, 10 damage reduced to 7 is reported as amount 10
        // and result 7.
        float result = original.call(source, amount);
        DamageObservationService.defense(
                (LivingEntity) (Object) this, source, amount, result, true
        );
        return result;
    }

    @WrapMethod(
            method = {
                    "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F",
                    "m_6515_(Lnet/minecraft/world/damagesource/DamageSource;F)F"
            },
            remap = false
    )
    private float cb$magic(
            DamageSource source,
            float amount,
            Operation<Float> original
    ) {
        // false marks the magic step, which keeps its reports separate from the armor step's,
        // since both have the same signature.
        float result = original.call(source, amount);
        DamageObservationService.defense(
                (LivingEntity) (Object) this, source, amount, result, false
        );
        return result;
    }
}
