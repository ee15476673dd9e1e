/*
 * Hooks into the sword mod's Guard ability and reports two moments to BlackFoxGuardCompat: when a
 * Guard is constructed, and when its attack handler is about to call Untouchable.setUntouchable.
 * Neither hook cancels or changes the original code.
 */
package com.dalnovan.forge.compat.fox.mixin;

import com.dalnovan.forge.compat.BlackFoxGuardCompat;

import net.minecraftforge.event.entity.living.LivingAttackEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports when the native guard ability is created and when it is about to
 *  grant untouchability. */
@Pseudo
@Mixin(targets = "mods.flammpfeil.slashblade.ability.Guard", remap = false)
public abstract class BlackFoxNativeGuardMixin {
    /**
     * Runs after each Guard constructor returns, so installed is called once per Guard instance
     * built.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void contractBlade$installed(CallbackInfo ci) {
        BlackFoxGuardCompat.installed();
    }

    /**
     * Runs just before the setUntouchable call, with the same event; paths through onLivingAttack
     * that skip that call report nothing.
     */
    @Inject(method = "onLivingAttack", at = @At(value = "INVOKE",
            target = "Lmods/flammpfeil/slashblade/ability/Untouchable;setUntouchable(Lnet/minecraft/world/entity/LivingEntity;I)V"))
    private void contractBlade$just(LivingAttackEvent event, CallbackInfo ci) {
        BlackFoxGuardCompat.just(event);
    }

}
