// Stand-in for SlashBlade's AttackManager (mods.flammpfeil.slashblade.util.AttackManager): blade melee hits on one target or
// on everything around the attacker.
package mods.flammpfeil.slashblade.util;

import mods.flammpfeil.slashblade.capability.slashblade.SlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class AttackManager {
    /** How far a sweep reaches around the attacker. */
    private static final double REACH = 3.0D;

    private AttackManager() {
    }

    /** A melee hit on what the user's blade is locked on, within reach; with no lock, on each living thing in reach but allies. */
    public static void areaAttack(LivingEntity user, float ratio) {
        SlashBladeState state = user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        int lock = state == null ? -1 : state.getTargetEntityId();
        for (LivingEntity target : user.m_9236_().m_6443_(LivingEntity.class, user.m_20191_().m_82400_(REACH),
                target -> target != user && target.m_6084_() && (lock < 0 ? !user.m_7307_(target) : target.m_19879_() == lock))) {
            doMeleeAttack(user, target, true, true, ratio);
        }
    }

    /** A hit of the attacker's attack damage times {@code ratio}. */
    public static void doMeleeAttack(LivingEntity attacker, Entity target, boolean fromServer, boolean multiTargetAttack, float ratio) {
        AttackHelper.attack(attacker, target, (float) attacker.m_21133_(Attributes.f_22281_) * ratio);
    }

    /** Hurts the target; a strong reset clears its hurt cooldown first, a weak one only its second half. */
    public static void doAttackWith(DamageSource source, float amount, Entity target, boolean weakReset, boolean strongReset) {
        if (strongReset || weakReset && target.f_19802_ <= 10) target.f_19802_ = 0;
        target.m_6469_(source, amount);
    }
}
