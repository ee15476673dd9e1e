/*
 * Adds the hurt observation scope to a third-party golem entity class, looked up by name and
 * skipped if absent through @Pseudo. The scope is tagged with that class's name. A return or a
 * thrown runtime exception or error is recorded before the scope closes, and the original result
 * or throwable passes on unchanged.
 */
package com.dalnovan.forge.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.dalnovan.forge.system.akatsuki.provenance.DamageObservationService;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(
        targets = "net.miauczel.legendary_monsters.entity.AnimatedMonster.IAnimatedBoss.CloudGolem.Cloud_GolemEntity",
        remap = false
)
public abstract class ObservationCloudMixin {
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
        // The tag names this class so that its reports can be told apart from the LivingEntity
        // scope, which also opens if this override calls up to super.
        try (var scope = DamageObservationService.open(
                (LivingEntity) (Object) this,
                source,
                amount,
                "net.miauczel.legendary_monsters.entity.AnimatedMonster.IAnimatedBoss.CloudGolem.Cloud_GolemEntity"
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
}
