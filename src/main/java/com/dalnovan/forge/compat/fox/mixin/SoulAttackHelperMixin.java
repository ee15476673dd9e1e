package com.dalnovan.forge.compat.fox.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.dalnovan.forge.system.akatsuki.provenance.NativeAttackOrigin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/** Wraps the native attack helper in the melee attack-origin scope, so its
 *  hits are attributed to the native work as a doMeleeAttack hit is. */
@Pseudo
@Mixin(targets = "mods.flammpfeil.slashblade.util.AttackHelper", remap = false)
public abstract class SoulAttackHelperMixin {
    @WrapMethod(method = "attack(Lnet/minecraft/world/entity/LivingEntity;"
            + "Lnet/minecraft/world/entity/Entity;F)V", remap = false)
    private static void cb$attack(LivingEntity attacker, Entity target, float attackAmount,
                                  Operation<Void> original) {
        try (NativeAttackOrigin scope = NativeAttackOrigin.open(attacker, "SLASHBLADE_MELEE")) {
            original.call(attacker, target, attackAmount);
        }
    }
}
