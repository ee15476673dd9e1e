/*
 * Locks projections in place at the slot level. mayPickup answers false while the slot holds a
 * projection. mayPlace answers false when either the current stack or the candidate is one, so
 * projections can neither leave nor enter a slot.
 */
package com.dalnovan.forge.mixin;

import com.dalnovan.forge.compat.ContractProjectionIdentity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Slot.class, remap = false)
public abstract class ContractProjectionSlotMixin {
    @Inject(method = {"mayPickup", "m_8010_"}, at = @At("HEAD"), cancellable = true)
    private void contractblade$pickup(Player player, CallbackInfoReturnable<Boolean> callback) {
        if (ContractProjectionIdentity.isProjection(((Slot) (Object) this).m_7993_())) {
            callback.setReturnValue(false);
        }
    }

    /**
     * Checking the current stack as well keeps a normal item from being placed onto, and so
     * swapped with, a projection already in the slot.
     */
    @Inject(method = {"mayPlace", "m_5857_"}, at = @At("HEAD"), cancellable = true)
    private void contractblade$place(ItemStack candidate, CallbackInfoReturnable<Boolean> callback) {
        var current = ((Slot) (Object) this).m_7993_();
        if (ContractProjectionIdentity.isProjection(current)
                || ContractProjectionIdentity.isProjection(candidate)) {
            callback.setReturnValue(false);
        }
    }
}
