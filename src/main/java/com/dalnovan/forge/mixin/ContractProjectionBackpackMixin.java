/*
 * Stops Forge's ItemStackHandler from giving out a projection stack. extractItem on a slot holding
 * one returns ItemStack.f_41583_ and the original extraction never runs.
 */
package com.dalnovan.forge.mixin;

import com.dalnovan.forge.compat.ContractProjectionIdentity;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ItemStackHandler.class, remap = false)
public abstract class ContractProjectionBackpackMixin {
    @Shadow public abstract ItemStack getStackInSlot(int slot);

    /**
     * With no descriptor, this matches extractItem by name alone. The slot is read through the
     * shadowed getStackInSlot, which is a virtual call, so a subclass override decides which stack
     * is checked.
     */
    @Inject(method = "extractItem", at = @At("HEAD"), cancellable = true)
    private void contractblade$extract(int slot, int amount, boolean simulate, CallbackInfoReturnable<ItemStack> cir) {
        if (ContractProjectionIdentity.isProjection(this.getStackInSlot(slot))) {
            cir.setReturnValue(ItemStack.f_41583_);
        }
    }
}
