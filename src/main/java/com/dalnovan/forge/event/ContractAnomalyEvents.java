/*
 * Keeps contract recovery records in step with whether maid entities are present. When an owned
 * maid is killed or discarded, she is marked absent in ContractRecoveryJournal. Unless her carrier
 * already holds her data or a transfer is under way, she is then either preserved or her removal
 * confirmed through ContractAnomalyRecoveryService. Joining maids are checked for rebirth
 * rejection, have a matching FREE_MAID journal transfer applied, and are marked present when
 * loaded from disk. Each player is reconciled every 100 ticks, and server stop clears session
 * state.
 */
package com.dalnovan.forge.event;

import com.dalnovan.forge.compat.tlm.ContractMaidRebirthBridge;
import com.dalnovan.forge.compat.tlm.TlmEntityAdapter;
import com.dalnovan.forge.system.InfusedMaidDeploymentSystem;
import com.dalnovan.forge.system.contract.ContractAnomalyRecoveryService;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.contract.ContractRecoveryJournal;
import com.dalnovan.forge.system.deployment.ContractEmergencyCarrier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class ContractAnomalyEvents {
    @SubscribeEvent
    public static void left(EntityLeaveLevelEvent event) {
        Entity maid = event.getEntity();
        // Skips client levels, non-maids, maids with no owner or server, and maids leaving for a
        // core storage transfer.
        if (event.getLevel().f_46443_ || !TlmEntityAdapter.isMaidEntity(maid)
                || !(maid instanceof TamableAnimal tamed) || tamed.m_21805_() == null || maid.m_20194_() == null
                || maid.getPersistentData().m_128471_("DalnoVanCoreStorageTransfer")) return;
        Entity.RemovalReason reason = maid.m_146911_();
        // Only KILLED and DISCARDED mark absence. Other reasons still reach the owner lookup
        // below, but the final branch does nothing for them.
        if (reason == Entity.RemovalReason.KILLED || reason == Entity.RemovalReason.DISCARDED)
            ContractRecoveryJournal.get(maid.m_20194_()).markMaidAbsent(maid.m_20149_());
        ServerPlayer owner = maid.m_20194_().m_6846_().m_11259_(tamed.m_21805_());
        // The owner must be online. For an offline owner, only the journal mark above is made.
        if (owner == null) return;
        ItemStack carrier = ContractEmergencyCarrier.resolve(owner, maid).stack();
        // Stops when the carrier is empty, already holds the maid's entity data, the maid is in a
        // native storage transfer, or recovery is already TRANSITIONING.
        if (carrier.m_41619_() || ContractCarrierData.hasMaidEntityData(carrier)
                || maid.getPersistentData().m_128471_("DalnoVanNativeStorageTransfer")
                || ContractAnomalyRecoveryService.state(owner, carrier)
                        == ContractAnomalyRecoveryService.State.TRANSITIONING) return;
        if (reason == Entity.RemovalReason.KILLED || reason == Entity.RemovalReason.DISCARDED) {
            // Phantoms are withdrawn to the carrier first. If the maid is not living or
            // preservation fails, the removal is confirmed. On success, the carrier is resolved
            // again and published to the owner.
            if (maid instanceof LivingEntity living) InfusedMaidDeploymentSystem.withdraw(living, carrier);
            if (!(maid instanceof LivingEntity living) || !ContractAnomalyRecoveryService.preserveRemoved(owner, carrier, living))
                ContractAnomalyRecoveryService.confirmedRemoved(owner, carrier);
            else ContractEmergencyCarrier.resolve(owner, maid).publish(owner);
        }
    }

    /** A dying maid's phantoms give way to her own items before her drops are gathered. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void died(LivingDeathEvent event) {
        // Passes an empty stack as the carrier, unlike the leave handler.
        if (!event.getEntity().m_9236_().f_46443_ && TlmEntityAdapter.isMaidEntity(event.getEntity()))
            InfusedMaidDeploymentSystem.withdraw(event.getEntity(), ItemStack.f_41583_);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void joined(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        if (event.getLevel().f_46443_ || !TlmEntityAdapter.isMaidEntity(entity)) return;
        // Cancelling the join stops a rejected maid here, so the steps below never run for her.
        if (ContractMaidRebirthBridge.rejected(entity)) {
            event.setCanceled(true);
            return;
        }
        // Accepted maids lose any earlier rejection tag.
        entity.getPersistentData().m_128473_("DalnoVanRecoveryRejected");
        ContractRecoveryJournal journal = ContractRecoveryJournal.get(entity.m_20194_());
        String binding = entity.getPersistentData().m_128461_("DalnoVanBindingId");
        CompoundTag destination = journal.transfer(entity.m_20149_());
        // A FREE_MAID transfer whose Binding equals the maid's binding id removes that id from her
        // data. If the transfer has a Fox tag, it is stored on her as DalnoVanFoxSpirit through
        // m_6426_.
        if (destination.m_128461_("Kind").equals("FREE_MAID")
                && binding.equals(destination.m_128461_("Binding"))) {
            entity.getPersistentData().m_128473_("DalnoVanBindingId");
            if (destination.m_128441_("Fox"))
                entity.getPersistentData().m_128365_("DalnoVanFoxSpirit", destination.m_128469_("Fox").m_6426_());
        }
        // Only entities loaded from disk are marked present; newly spawned ones are not.
        if (event.loadedFromDisk()) journal.markMaidPresent(entity.m_20149_());
    }

    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) {
        // Reconciles at END phase once every 100 ticks of each server player's own counter.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.f_19797_ % 100 != 0) return;
        ContractAnomalyRecoveryService.reconcile(player);
    }

    @SubscribeEvent public static void stopped(ServerStoppedEvent event) {
        ContractAnomalyRecoveryService.clearSession();
        ContractMaidRebirthBridge.clearSession();
    }

    private ContractAnomalyEvents() {}
}
