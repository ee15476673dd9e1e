/*
 * Takes over two TACZ gun ammo lookups at their start. Real inventory extraction is routed to
 * TaczPriorityAmmoHandler.consume when the passed handler is one. Dummy-ammo extraction on
 * projection stacks goes to TaczLoadedCompat.consumeDummy.
 */
package com.dalnovan.forge.compat.tacz.mixin;

import com.dalnovan.forge.compat.TaczCompat;
import com.dalnovan.forge.compat.tacz.TaczLoadedCompat;
import com.dalnovan.forge.compat.tacz.TaczPriorityAmmoHandler;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tacz.guns.api.item.gun.AbstractGunItem", remap = false)
public abstract class TaczExtractAmmoMixin {
    @Inject(method = "findAndExtractInventoryAmmo", at = @At("HEAD"), cancellable = true)
    private void contractblade$actualDebit(IItemHandler inventory, ItemStack gun, int requested,
                                           CallbackInfoReturnable<Integer> cir) {
        // Other handlers fall through to the gun's own extraction, because the return value is set
        // only here.
        if (inventory instanceof TaczPriorityAmmoHandler handler) {
            // Setting the return value cancels the original method, so consume alone decides how
            // many rounds are debited.
            cir.setReturnValue(handler.consume(gun, requested));
        }
    }

    @Inject(method = "findAndExtractDummyAmmo", at = @At("HEAD"), cancellable = true)
    private void contractblade$dummyDebit(ItemStack stack, int requested, CallbackInfoReturnable<Integer> cir) {
        // Non-projection stacks keep the original dummy extraction.
        if (TaczCompat.isProjection(stack)) cir.setReturnValue(TaczLoadedCompat.consumeDummy(stack, requested));
    }
}
