/*
 * Stops sword-drive entities owned by a BlackFoxSwordActorEntity from hitting entities the actor
 * does not permit, by cancelling the collision handler before it starts. Drives with any other
 * owner collide as normal.
 */
package com.dalnovan.forge.compat.fox.mixin;

import com.dalnovan.forge.entity.BlackFoxSwordActorEntity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pseudo lets this mixin name a target class that may not be present at load time.
 */
@Pseudo
@Mixin(targets = "mods.flammpfeil.slashblade.entity.EntityDrive", remap = false)
public abstract class BlackFoxSwordDriveMixin {
    /** Cancels collisions with targets the actor does not permit, under both
     *  method names. */
    @Inject(method = { "onHitEntity", "m_5790_" }, at = @At("HEAD"), cancellable = true,
            require = 1)
    private void contractblade$coreCollision(EntityHitResult hit, CallbackInfo ci) {
        // Viewed as a Projectile to reach m_19749_, whose result decides whether the actor check
        // applies.
        Projectile self = (Projectile)(Object)this;
        // The cancel happens only when both hold: the owner is the actor, and permits rejects the
        // hit entity.
        if (self.m_19749_() instanceof BlackFoxSwordActorEntity fox
                && !fox.permits(hit.m_82443_())) {
            // Cancelling at the head skips the whole original handler, so none of its effects run
            // for this hit.
            ci.cancel();
        }
    }
}
