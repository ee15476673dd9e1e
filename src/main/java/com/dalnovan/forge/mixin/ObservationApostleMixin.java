/*
 * Mixin that observes damage dealt to a boss class from another mod; @Pseudo lets it be declared
 * against a class that may be absent. Each hurt call is wrapped in a scope opened from
 * DamageObservationService, which is told whether the call returned a value or threw. Inside
 * actuallyHurt, the targeted Math.min(float, float) call reports its two inputs and its result to
 * the same service. When actuallyHurt is reached from hurt, that cap report arrives while the
 * surrounding scope is still open.
 */
package com.dalnovan.forge.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.dalnovan.forge.system.akatsuki.provenance.DamageObservationService;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(
        targets = "com.Polarice3.Goety.common.entities.boss.Apostle",
        remap = false
)
public abstract class ObservationApostleMixin {
    /**
     * Both the readable and the mapped method names are listed with remapping turned off, so the
     * wrapper matches whichever name the target class carries at runtime.
     */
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
        // Try-with-resources closes the scope on every exit, after returned or failed has been
        // recorded.
        try (var scope = DamageObservationService.open(
                (LivingEntity) (Object) this,
                source,
                amount,
                "com.Polarice3.Goety.common.entities.boss.Apostle"
        )) {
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

    /**
     * require = 1 makes applying the mixin fail when no matching Math.min call exists in
     * actuallyHurt, rather than quietly observing nothing.
     */
    @WrapOperation(
            method = {
                    "actuallyHurt(Lnet/minecraft/world/damagesource/DamageSource;F)V",
                    "m_6475_(Lnet/minecraft/world/damagesource/DamageSource;F)V"
            },
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/lang/Math;min(FF)F"
            ),
            require = 1
    )
    private float cb$cap(
            float first,
            float second,
            Operation<Float> original
    ) {
        // The original min still decides the value; the service receives both inputs and the
        // result, for example min(50, 20) returns 20 and reports 50, 20 and 20.
        float result = original.call(first, second);
        DamageObservationService.capped(
                first,
                second,
                result
        );
        return result;
    }
}
