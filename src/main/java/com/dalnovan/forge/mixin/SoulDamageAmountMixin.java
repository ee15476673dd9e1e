/*
 * Routes LivingDamageEvent's amount through SoulDamageOverride at construction, and then on every
 * set and get while the override has a context for this event. Without a context, setAmount and
 * getAmount run unchanged.
 */
package com.dalnovan.forge.mixin;

import com.dalnovan.forge.system.akatsuki.soul.SoulDamageOverride;

import net.minecraftforge.event.entity.living.LivingDamageEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LivingDamageEvent.class, remap = false)
public abstract class SoulDamageAmountMixin {
    @Shadow private float amount;

    /**
     * Runs after the constructor has stored the amount, and passes true to mark the initial value.
     * It runs even when no context exists, so SoulDamageOverride decides the result then too.
     */
    @Inject(method = "<init>", at = @At("RETURN")) private void contractblade$soulInitial(
            CallbackInfo ci) {
        this.amount = SoulDamageOverride.amount(this, this.amount, true);
    }

    @Inject(method = "setAmount", at = @At("HEAD"), cancellable = true)
    private void contractblade$soulSet(float next, CallbackInfo ci) {
        // With a context, the requested value is filtered before storing and the original setter
        // is skipped. Other listeners therefore cannot write an unfiltered amount.
        if (SoulDamageOverride.context(this) != null) {
            this.amount = SoulDamageOverride.amount(this, next, false);
            ci.cancel();
        }
    }

    @Inject(method = "getAmount", at = @At("HEAD"), cancellable = true)
    private void contractblade$soulGet(CallbackInfoReturnable<Float> ci) {
        // The filtered value is recomputed from the stored field on every call and is never
        // written back.
        if (SoulDamageOverride.context(this) != null) ci.setReturnValue(
                SoulDamageOverride.amount(this, this.amount, false));
    }
}
