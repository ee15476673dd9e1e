/*
 * Links Forge living attack, hurt and damage events to the active strike context, and only when
 * the event's entity and source match the strike. The LOWEST-priority listeners also receive
 * cancelled events and store each stage's amount into the context, which execute later reads to
 * explain a failed hit. rejectCancellation, uncancelable and amount are static hooks taking any
 * event object; they apply the context's events override to cancellation and amount changes and
 * count each one.
 */
package com.dalnovan.forge.system.akatsuki.soul;

import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class SoulDamageOverride {
    /**
     * Only the three living event types can match; any other object yields null.
     */
    public static SoulStrikeContext context(Object event) {
        SoulStrikeContext strike = SoulStrikeContext.current();
        if (strike == null) return null;
        if (event instanceof LivingAttackEvent attack)
            return strike.matches(attack.getEntity(), attack.getSource()) ? strike : null;
        if (event instanceof LivingHurtEvent hurt)
            return strike.matches(hurt.getEntity(), hurt.getSource()) ? strike : null;
        if (event instanceof LivingDamageEvent damage)
            return strike.matches(damage.getEntity(), damage.getSource()) ? strike : null;
        return null;
    }

    /**
     * Reports the cancellation as rejected, and counts it, only when the strike has the events
     * override and the event is being cancelled.
     */
    public static boolean rejectCancellation(Object event, boolean value) {
        SoulStrikeContext strike = context(event);
        if (strike != null && strike.events && value) {
            strike.cancellations++;
            return true;
        }
        return false;
    }

    public static boolean uncancelable(Object event) {
        SoulStrikeContext strike = context(event); return strike != null && strike.events;
    }

    /**
     * When construction is true, the value is stored as hurt input for hurt events and as damage
     * input otherwise. The value is clamped to between 0 and the requested amount, with non-finite
     * values becoming 0. With requested 8, a value of 12 becomes 8; a value of 5 stays 5, or is
     * raised to 8 with one more reduction when the events override is on.
     */
    public static float amount(Object event, float value, boolean construction) {
        SoulStrikeContext strike = context(event); if (strike == null) return value;
        if (construction) {
            if (event instanceof LivingHurtEvent) strike.hurtInput = value;
            else strike.damageInput = value;
        }
        float replacement = Float.isFinite(value) ? Math.max(0, Math.min(strike.requested, value)) : 0;
        if (strike.events && replacement < strike.requested) {
            strike.reductions++;
            replacement = strike.requested;
        }
        return replacement;
    }

    /**
     * receiveCanceled lets the listener record amounts even after another listener cancelled the
     * event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void attack(LivingAttackEvent event) {
        SoulStrikeContext strike = context(event);
        if (strike != null) strike.attack = event.getAmount();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void hurt(LivingHurtEvent event) {
        SoulStrikeContext strike = context(event);
        if (strike != null) strike.hurtFinal = event.getAmount();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void damage(LivingDamageEvent event) {
        SoulStrikeContext strike = context(event);
        if (strike != null) strike.damageFinal = event.getAmount();
    }

    private SoulDamageOverride() {
    }
}
