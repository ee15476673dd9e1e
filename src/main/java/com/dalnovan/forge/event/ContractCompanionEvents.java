/*
 * Feeds damage involving players into ContractCompanionService, and clears companion and
 * deployment session state when the server stops.
 */
package com.dalnovan.forge.event;

import com.dalnovan.forge.system.InfusedMaidDeploymentSystem;
import com.dalnovan.forge.system.deployment.ContractCompanionService;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class ContractCompanionEvents {
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void damage(LivingDamageEvent event) {
        // Runs last and ignores non-positive amounts. A hurt player reports the attacker, which
        // may be null, and the amount. A player dealing damage extends their guard, and a
        // player-versus-player hit triggers both calls.
        if (event.getEntity().m_9236_().f_46443_ || event.getAmount() <= 0.0F) return;
        if (event.getEntity() instanceof Player victim)
            ContractCompanionService.attacked(victim, event.getSource().m_7639_(), event.getAmount());
        if (event.getSource().m_7639_() instanceof Player attacker)
            ContractCompanionService.prolongGuard(attacker);
    }

    @SubscribeEvent public static void stopped(ServerStoppedEvent event) {
        ContractCompanionService.clearSession();
        InfusedMaidDeploymentSystem.clearSession();
    }

    private ContractCompanionEvents() {}
}
