/*
 * Wraps the hit handler of three SlashBlade entity classes so each hit runs inside a
 * BlackFoxAttackTrace scope opened for the hitting entity. @Pseudo with string targets lets the
 * mixin name classes that this code does not compile against. Either listed method name is
 * matched.
 */
package com.dalnovan.forge.compat.fox.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.dalnovan.forge.system.fox.challenge.BlackFoxAttackTrace;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/** A native slash, drive or summoned sword makes its hit inside the Black Fox
 *  trace scope of its birth. */
@Pseudo
@Mixin(targets = { "mods.flammpfeil.slashblade.entity.EntitySlashEffect",
        "mods.flammpfeil.slashblade.entity.EntityDrive",
        "mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword" }, remap = false)
public abstract class BlackFoxAttackTraceMixin {
    @WrapMethod(method = { "onHitEntity", "m_5790_" }, remap = false)
    private void contractBlade$traceHit(EntityHitResult hit, Operation<Void> original) {
        // try-with-resources closes the scope even when the original handler throws, so a trace
        // never outlives its hit.
        try (var ignored = BlackFoxAttackTrace.open((Entity)(Object)this)) {
            original.call(hit);
        }
    }
}
