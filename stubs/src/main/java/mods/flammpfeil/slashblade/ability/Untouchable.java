// Stand-in for SlashBlade's Untouchable ability (mods.flammpfeil.slashblade.ability.Untouchable): for a few ticks no attack
// reaches the entity.
package mods.flammpfeil.slashblade.ability;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class Untouchable {
    private static final Map<LivingEntity, Integer> UNTIL = new WeakHashMap<>();

    private Untouchable() {
    }

    public static void setUntouchable(LivingEntity entity, int ticks) {
        UNTIL.merge(entity, entity.f_19797_ + ticks, Math::max);
    }

    /** Whether the entity is still untouchable at its current tick. */
    public static boolean isUntouchable(LivingEntity entity) {
        return UNTIL.getOrDefault(entity, Integer.MIN_VALUE) > entity.f_19797_;
    }
}
