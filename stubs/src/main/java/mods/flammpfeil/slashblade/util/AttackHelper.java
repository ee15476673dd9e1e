// Stand-in for SlashBlade's AttackHelper (mods.flammpfeil.slashblade.util.AttackHelper): one blade hit of a given amount,
// as a player's or a mob's attack.
package mods.flammpfeil.slashblade.util;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class AttackHelper {
    private AttackHelper() {
    }

    public static void attack(LivingEntity attacker, Entity target, float attackAmount) {
        DamageSource source = attacker instanceof Player player ? attacker.m_269291_().m_269075_(player) : attacker.m_269291_().m_269333_(attacker);
        AttackManager.doAttackWith(source, attackAmount, target, true, false);
    }
}
