/*
 * Overrides cancellation on Forge's living attack, hurt and damage events, so SoulDamageOverride
 * can refuse cancel requests and hide a stored cancelled state. Extending LivingEvent lets the
 * super calls reach the event's real cancellation flag. The constructor exists only so the class
 * compiles.
 */
package com.dalnovan.forge.mixin;

import com.dalnovan.forge.system.akatsuki.soul.SoulDamageOverride;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = {LivingAttackEvent.class, LivingHurtEvent.class, LivingDamageEvent.class},
        remap = false)
public abstract class SoulEventCancellationMixin extends LivingEvent {
    protected SoulEventCancellationMixin(LivingEntity entity) {
        super(entity);
    }

    @Override
    public void setCanceled(boolean canceled) {
        // When the request is rejected, nothing is stored, so the flag keeps its earlier value.
        if (!SoulDamageOverride.rejectCancellation(this, canceled)) super.setCanceled(canceled);
    }

    @Override
    public boolean isCanceled() {
        // An uncancelable event reports false even if its stored flag is true.
        return !SoulDamageOverride.uncancelable(this) && super.isCanceled();
    }
}
