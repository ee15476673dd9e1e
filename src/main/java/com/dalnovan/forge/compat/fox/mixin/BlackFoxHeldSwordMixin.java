package com.dalnovan.forge.compat.fox.mixin;

import com.dalnovan.forge.entity.BlackFoxSwordActorEntity;
import com.dalnovan.forge.system.fox.challenge.BlackFoxCombatant;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keeps summoned swords off targets their actor does not permit, and holds
 *  them still while their owner holds them. */
@Pseudo
@Mixin(targets = "mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword", remap = false)
public abstract class BlackFoxHeldSwordMixin {
    /** Cancels forced hits on targets the actor does not permit. */
    @Inject(method = "doForceHitEntity", at = @At("HEAD"), cancellable = true)
    private void contractblade$coreSafeHit(Entity target, CallbackInfo ci) {
        // Swords whose owner is not a sword actor keep their native forced-hit behaviour.
        Projectile self = (Projectile)(Object)this;
        if (self.m_19749_() instanceof BlackFoxSwordActorEntity fox
                && !fox.permits(target)) {
            ci.cancel();
        }
    }

    /** Cancels collisions with targets the actor does not permit. */
    @Inject(method = { "onHitEntity", "m_5790_" }, at = @At("HEAD"), cancellable = true,
            require = 1)
    private void contractblade$coreSafeCollision(EntityHitResult hit, CallbackInfo ci) {
        // Cancelling at the head skips the whole native collision handling for a refused target,
        // not just its damage.
        Projectile self = (Projectile)(Object)this;
        if (self.m_19749_() instanceof BlackFoxSwordActorEntity fox
                && !fox.permits(hit.m_82443_())) {
            ci.cancel();
        }
    }

    @Shadow
    public abstract boolean isNoClip();

    /** Skips the tick while the owner holds the sword. The server asks the
     *  owner's ranged combat; the client treats a no-clip sword with almost
     *  no motion as held. */
    @Inject(method = { "tick", "m_8119_" }, at = @At("HEAD"), cancellable = true,
            require = 1)
    private void contractblade$hold(CallbackInfo ci) {
        Projectile self = (Projectile)(Object)this;
        // Swords owned by anything but a combatant always tick normally.
        if (!(self.m_19749_() instanceof BlackFoxCombatant fox)) return;
        // Cancelling the tick stops all per-tick work of a held sword, so it neither moves nor
        // collides until released.
        boolean frozen = self.m_9236_().f_46443_
                ? this.isNoClip() && self.m_20184_().m_82556_() < 1.0E-6
                : fox.combat().ranged().held(self);
        if (frozen) ci.cancel();
    }
}
