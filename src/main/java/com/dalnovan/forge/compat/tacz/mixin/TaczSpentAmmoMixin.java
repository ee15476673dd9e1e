/*
 * Wraps the script API's single-round ammo reduction, so that TaczAmmoAccounting sees the magazine
 * count of the API's item stack both before and after each reduction.
 */
package com.dalnovan.forge.compat.tacz.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.dalnovan.forge.compat.tacz.TaczAmmoAccounting;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;

@Pseudo
@Mixin(targets = "com.tacz.guns.item.ModernKineticGunScriptAPI", remap = false)
public abstract class TaczSpentAmmoMixin {
    /**
     * Shadowed field holding the gun stack this script API acts on.
     */
    @Shadow
    private ItemStack itemStack;

    @WrapMethod(method = "reduceAmmoOnce")
    private boolean contractblade$spent(Operation<Boolean> original) {
        // Read before the original call, so spent can compare it with the count after the
        // reduction.
        int before = TaczAmmoAccounting.loaded(itemStack);
        try {
            return original.call();
        } finally {
            // Account spend from the magazine count before and after the shot.
            TaczAmmoAccounting.spent(itemStack, before);
        }
    }
}
