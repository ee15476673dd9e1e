/*
 * Makes the Goety Apostle's hurt method read its moddedInvul field as 0 during a qualifying soul
 * strike, and as its real value otherwise. A strike qualifies when SoulStrikeContext holds a
 * current strike that is strong and matches this entity and damage source, and
 * DomainTargetCompatibility verifies the entity. @Pseudo lets the target be named by a string
 * without being on the compile classpath.
 */
package com.dalnovan.forge.mixin;

import com.dalnovan.forge.compat.DomainTargetCompatibility;
import com.dalnovan.forge.system.akatsuki.soul.SoulStrikeContext;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "com.Polarice3.Goety.common.entities.boss.Apostle", remap = false)
public abstract class SoulApostleTimerMixin {
    @Shadow public int moddedInvul;

    /**
     * Replaces every GETFIELD read of moddedInvul inside hurt, listed under two descriptors.
     * require = 1 makes application fail unless at least one read is redirected.
     */
    @Redirect(method = {"hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            "m_6469_(Lnet/minecraft/world/damagesource/DamageSource;F)Z"},
            at = @At(value = "FIELD",
            target = "Lcom/Polarice3/Goety/common/entities/boss/Apostle;moddedInvul:I",
            opcode = Opcodes.GETFIELD), require = 1)
    private int soulTimer(@Coerce Object self, DamageSource source, float amount) {
        // Null when no strike is in progress, which short-circuits to the real field value.
        var strike = SoulStrikeContext.current();
        return strike != null && strike.strong && strike.matches((LivingEntity) self, source)
                && DomainTargetCompatibility.verified((LivingEntity) self) ? 0
                : moddedInvul;
    }
}
