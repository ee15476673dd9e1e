/*
 * Wraps two calls inside the gun's canReload and hasInventoryAmmo checks. The shooter's
 * item-handler capability lookup is handed to TaczLoadedCompat.ammoView. The gun's dummy ammo
 * amount is handed to TaczLoadedCompat.availableDummy. Each wrapper first runs the original call
 * and passes its result on, so the compat layer can replace or adjust the value those checks see.
 */
package com.dalnovan.forge.compat.tacz.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.dalnovan.forge.compat.tacz.TaczLoadedCompat;
import com.tacz.guns.api.item.gun.AbstractGunItem;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "com.tacz.guns.api.item.gun.AbstractGunItem", remap = false)
public abstract class TaczGunAmmoMixin {
    @WrapOperation(
            method = {"canReload", "hasInventoryAmmo"},
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;getCapability(Lnet/minecraftforge/common/capabilities/Capability;Lnet/minecraft/core/Direction;)Lnet/minecraftforge/common/util/LazyOptional;"
            )
    )
    private LazyOptional<IItemHandler> contractblade$ammoView(
            LivingEntity shooter,
            Capability<IItemHandler> capability,
            Direction side,
            Operation<LazyOptional<IItemHandler>> original
    ) {
        // The original capability lookup always runs first. ammoView receives its result together
        // with the shooter and returns the view the reload checks will use.
        return TaczLoadedCompat.ammoView(shooter, original.call(shooter, capability, side));
    }

    @WrapOperation(
            method = {"canReload", "hasInventoryAmmo"},
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/tacz/guns/api/item/gun/AbstractGunItem;getDummyAmmoAmount(Lnet/minecraft/world/item/ItemStack;)I"
            )
    )
    private int contractblade$dummy(
            AbstractGunItem gun,
            ItemStack gunStack,
            Operation<Integer> original
    ) {
        // The gun's own dummy count is computed first and passed along, so availableDummy gets
        // both the stack and the original amount.
        return TaczLoadedCompat.availableDummy(gunStack, original.call(gun, gunStack));
    }
}
