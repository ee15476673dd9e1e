// Stand-in for SlashBlade's Guard ability (mods.flammpfeil.slashblade.ability.Guard): a living thing holding a SlashBlade and
// sneaking guards an attack that comes from in front (the attack is cancelled); within 4 ticks of starting to sneak it is a
// just guard, which leaves it untouchable for 10 ticks. An untouchable entity takes no attack at all.
package mods.flammpfeil.slashblade.ability;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class Guard {
    private static final Guard INSTANCE = new Guard();

    public static Guard getInstance() { return INSTANCE; }

    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent event) {
        LivingEntity target = event.getEntity();
        if (Untouchable.isUntouchable(target)) {
            event.setCanceled(true);
            return;
        }
        Entity attacker = event.getSource().m_7640_() != null ? event.getSource().m_7640_() : event.getSource().m_7639_();
        if (attacker == null || !target.m_6144_() || !(target.m_21205_().m_41720_() instanceof ItemSlashBlade)
                || target.m_20154_().dot(attacker.m_20182_().m_82546_(target.m_20182_())) <= 0.0D) return;
        event.setCanceled(true);
        if (target.shiftKeyDownTicks() <= 4) Untouchable.setUntouchable(target, 10);
    }
}
