/*
 * Tracks and repairs contract carriers whose bound maid is neither held in the item nor found
 * manifested. state classifies a carrier. preserveRemoved snapshots a maid that is being removed
 * into the carrier, or, if storing fails, into the server's recovery journal as a confirmed
 * incident. reconcile later walks the owner's carriers eight at a time and restores such snapshots
 * through ContractMaidStorage.commit. Two static collections are shared by all players: an
 * identity set of carriers mid-transition and a per-owner cursor for reconcile, both emptied by
 * clearSession.
 */
package com.dalnovan.forge.system.contract;

import com.dalnovan.forge.api.ContractAuthorization;
import com.dalnovan.forge.compat.CompatDiagnostics;
import com.dalnovan.forge.compat.tlm.ContractMaidStorage;
import com.dalnovan.forge.compat.tlm.SoulTalismanService;
import com.dalnovan.forge.compat.tlm.TlmEntityAdapter;
import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.MaidEntityDataCodec;
import com.dalnovan.forge.system.deployment.ContractActiveDeployments;
import com.dalnovan.forge.system.deployment.ContractCompanionService;
import com.dalnovan.forge.system.deployment.ContractCompanionState;
import com.dalnovan.forge.system.deployment.ContractRecoveryService;
import com.dalnovan.forge.system.deployment.ContractTransferSafetyService;
import com.dalnovan.forge.system.deployment.ContractWeaponLocator;
import com.dalnovan.forge.system.mastery.ContractMasteryMigration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ContractAnomalyRecoveryService {
    /**
     * Values returned by state. RECOVERY_PENDING needs a confirmed journal incident that matches
     * the carrier; otherwise a missing maid is SUSPECT_MISSING.
     */
    public enum State { STORED, MANIFESTED, TRANSITIONING, SUSPECT_MISSING, RECOVERY_PENDING, UNBOUND }

    /**
     * Start index into the owner's carrier list for the next reconcile, keyed by player UUID. It
     * is reduced modulo the list size again on read, so a list that has shrunk since the last call
     * still gives a valid index.
     */
    private static final Map<UUID, Integer> CURSORS = new HashMap<>();
    /**
     * Identity-based, so two stacks with equal contents are tracked separately. Only the exact
     * instance passed to begin counts, until end removes it.
     */
    private static final Set<ItemStack> TRANSITIONS = Collections.newSetFromMap(new IdentityHashMap<>());

    private ContractAnomalyRecoveryService() {}

    public static boolean transitioning(ItemStack item) { return TRANSITIONS.contains(item); }
    public static void begin(ItemStack item) { TRANSITIONS.add(item); }
    public static void end(ItemStack item) { TRANSITIONS.remove(item); }

    /**
     * Checks run in priority order: not infused or superseded gives UNBOUND first, then
     * transitioning, then a maid held in the item, then a maid found by the locator that passes
     * m_6084_, and finally the journal.
     */
    public static State state(Player owner, ItemStack carrier) {
        if (!MaidInfusion.isInfused(carrier) || ContractCarrierData.isContractSuperseded(carrier)) return State.UNBOUND;
        if (transitioning(carrier)) return State.TRANSITIONING;
        if (MaidInfusion.containsMaid(carrier)) return State.STORED;
        Entity maid = ContractWeaponLocator.findManifestedMaid(owner, ContractCarrierData.getBoundMaidUUID(carrier));
        if (maid != null && maid.m_6084_()) return State.MANIFESTED;
        CompoundTag record = incident(owner, carrier);
        return record.m_128471_("Confirmed") && matches(owner, carrier, record) ? State.RECOVERY_PENDING : State.SUSPECT_MISSING;
    }

    /**
     * Returns an empty tag when the owner, its server or the binding id is null, so callers can
     * read keys without null checks; an empty tag always fails matches.
     */
    public static CompoundTag incident(Player owner, ItemStack carrier) {
        String binding = ContractCarrierData.getBindingId(carrier);
        return owner == null || owner.m_20194_() == null || binding == null
            ? new CompoundTag() : ContractRecoveryJournal.get(owner.m_20194_()).incident(binding);
    }

    /**
     * True when the maid is inside the item or no manifested maid is found, meaning the carrier
     * has no live deployment.
     */
    public static boolean releasesSlot(Player owner, ItemStack carrier) {
        return MaidInfusion.containsMaid(carrier)
            || ContractWeaponLocator.findManifestedMaid(owner, ContractCarrierData.getBoundMaidUUID(carrier)) == null;
    }

    /**
     * Only removals with reason DISCARDED or KILLED qualify, and only if they are not tagged as
     * native or core storage transfers. The maid, carrier, owner, authorization and binding id
     * must all agree before anything is saved. Returns true only when the maid ends up stored in
     * the carrier.
     */
    public static boolean preserveRemoved(Player owner, ItemStack carrier, LivingEntity maid) {
        Entity.RemovalReason reason = maid.m_146911_();
        if ((reason != Entity.RemovalReason.DISCARDED && reason != Entity.RemovalReason.KILLED)
            || maid.getPersistentData().m_128471_("DalnoVanNativeStorageTransfer")
            || maid.getPersistentData().m_128471_("DalnoVanCoreStorageTransfer")
            || carrier.m_41619_() || !TlmEntityAdapter.isOwnedMaid(maid, owner)
            || !ContractCarrierData.isOwner(carrier, owner)
            || !ContractCarrierData.isBoundMaid(carrier, maid)
            || !ContractAuthorization.allows(owner, carrier)
            || !Objects.equals(ContractCarrierData.getBindingId(carrier),
                maid.getPersistentData().m_128461_("DalnoVanBindingId"))) return false;
        try {
            CompoundTag data = TlmEntityAdapter.save(maid);
            // The saved tag itself must name this owner and this maid's UUID, so data that no
            // longer fits the binding is never stored.
            if (!data.m_128403_("Owner") || !owner.m_20148_().equals(data.m_128342_("Owner"))
                || !data.m_128403_("UUID") || !maid.m_20148_().equals(data.m_128342_("UUID"))) return false;
            // A killed maid saves with zero health. This restores health to a quarter of the
            // m_21233_ value, floored at 1 (20 gives 5, 2 gives 1), and drops the death and hurt
            // timers.
            if (data.m_128457_("Health") <= 0F) {
                data.m_128350_("Health", Math.max(1F, maid.m_21233_() * 0.25F));
                data.m_128473_("DeathTime"); data.m_128473_("HurtTime");
            }
            if (!ContractMaidStorage.commit(owner, carrier, data)) {
                // Keep the removed maid's snapshot in the journal so reconcile can restore it later.
                CompoundTag retained = new CompoundTag(); retained.m_128362_("Owner", owner.m_20148_());
                retained.m_128359_("Binding", ContractCarrierData.getBindingId(carrier));
                retained.m_128359_("Maid", maid.m_20149_()); retained.m_128379_("Confirmed", true);
                retained.m_128359_("Source", "CURRENT_REMOVED_SNAPSHOT"); MaidEntityDataCodec.write(retained, data);
                ContractRecoveryJournal journal = ContractRecoveryJournal.get(owner.m_20194_());
                // The snapshot is written only when the journal schema is known. The method still
                // returns false, because the maid is not in the carrier.
                if (journal.knownSchema()) journal.incident(ContractCarrierData.getBindingId(carrier), retained);
                return false;
            }
            // Runtime deployment and companion state for the now-stored maid is cleared before
            // stored removes the journal incident.
            SoulTalismanService.captured(owner, carrier);
            clearRuntime(owner, carrier, maid.m_20149_());
            stored(owner, carrier);
            return true;
        } catch (IOException | RuntimeException failed) {
            CompatDiagnostics.warnOnce("recovery.preserve_removed", failed);
            // After a failure, success is reported only if the carrier already holds a maid, for
            // example when commit stored it before a later step threw.
            return MaidInfusion.containsMaid(carrier);
        }
    }

    /**
     * The incident is cleared only if the maid is actually inside the carrier, so a failed store
     * keeps its journal entry.
     */
    public static void stored(Player owner, ItemStack carrier) {
        if (owner.m_20194_() != null && MaidInfusion.containsMaid(carrier)) {
            ContractRecoveryJournal.get(owner.m_20194_()).clearIncident(ContractCarrierData.getBindingId(carrier));
        }
        // One-shot marker: each migrated channel whose MaidData has a Level gets
        // ClientSuppliedGrowth, then the marker is removed so this block runs at most once per
        // carrier.
        if (carrier.m_41782_() && carrier.m_41783_().m_128471_("DalnoVanClientSuppliedContract")) {
            for (CompoundTag channel : ContractMasteryMigration.channels(carrier)) {
                if (channel.m_128469_("MaidData").m_128441_("Level")) {
                    channel.m_128469_("MaidData").m_128379_("ClientSuppliedGrowth", true);
                }
            }
            carrier.m_41783_().m_128473_("DalnoVanClientSuppliedContract");
        }
    }

    /**
     * The reason argument is ignored, and unconfirmed calls do nothing.
     */
    @Deprecated public static void record(Player owner, ItemStack carrier, String reason, boolean confirmed) { if (confirmed) confirmedRemoved(owner, carrier); }
    /**
     * Marks the bound maid absent in the journal; reconcile checks isMaidPresent before restoring.
     * It then clears runtime state and notifies the owner.
     */
    public static void confirmedRemoved(Player owner, ItemStack carrier) {
        if (owner == null || owner.m_20194_() == null) return;
        ContractRecoveryJournal.get(owner.m_20194_()).markMaidAbsent(ContractCarrierData.getBoundMaidUUID(carrier));
        clearRuntime(owner, carrier, ContractCarrierData.getBoundMaidUUID(carrier));
        owner.m_5661_(Component.m_237115_("maid_weapon.recovery.native_backup"), false);
    }

    /**
     * Owner, Maid and Binding must all match the carrier. An empty record fails on the missing
     * Owner.
     */
    public static boolean matches(Player owner, ItemStack carrier, CompoundTag record) {
        return record.m_128403_("Owner") && record.m_128342_("Owner").equals(owner.m_20148_())
            && record.m_128461_("Maid").equals(ContractCarrierData.getBoundMaidUUID(carrier))
            && record.m_128461_("Binding").equals(ContractCarrierData.getBindingId(carrier));
    }

    /**
     * Drops everything tied to a live deployment: deployment tracking, recovery tasks, all of the
     * owner's companion requests, and the carrier's companion, location and projection data.
     */
    public static void clearRuntime(Player owner, ItemStack carrier, String maid) {
        ContractActiveDeployments.forgetMaid(owner.m_20148_(), maid);
        ContractRecoveryService.cancel(owner, maid);
        ContractCompanionService.cancelRequests(owner);
        ContractCompanionState.clear(carrier);
        ContractRecoveryService.clearLocation(carrier);
        if (carrier.m_41782_()) carrier.m_41783_().m_128473_("DalnoVanProjection");
    }

    /**
     * Example: with 20 carriers and a stored cursor of 16, this call checks indices 16 to 19 and
     * then 0 to 3, and stores 4 for the next call.
     */
    public static void reconcile(ServerPlayer owner) {
        ArrayList<ItemStack> candidates = new ArrayList<>(ContractWeaponLocator.indexByBinding(owner).values());
        if (candidates.isEmpty()) return;
        // Check at most 8 carriers per call, resuming where the previous call stopped.
        int cursor = CURSORS.getOrDefault(owner.m_20148_(), 0) % candidates.size();
        CURSORS.put(owner.m_20148_(), (cursor + 8) % candidates.size());
        for (int i = 0; i < Math.min(8, candidates.size()); i++) {
            ItemStack carrier = candidates.get((cursor + i) % candidates.size());
            if (!MaidInfusion.isInfused(carrier) || !ContractCarrierData.isOwner(carrier, owner)
                || ContractCarrierData.isContractSuperseded(carrier)
                || ContractTransferSafetyService.isProjectionPhantom(carrier)) continue;
            if (MaidInfusion.containsMaid(carrier)) {
                stored(owner, carrier); continue;
            }
            Entity maid = ContractWeaponLocator.findManifestedMaid(owner, ContractCarrierData.getBoundMaidUUID(carrier));
            if (maid != null) {
                // The maid is manifested, so any pending incident for this binding is stale.
                ContractRecoveryJournal.get(owner.m_20194_()).clearIncident(ContractCarrierData.getBindingId(carrier));
                continue;
            }
            // With no maid in the item and none manifested, any stale deployment entry is dropped
            // before recovery is tried.
            ContractActiveDeployments.forgetMaid(owner.m_20148_(), ContractCarrierData.getBoundMaidUUID(carrier));
            CompoundTag record = incident(owner, carrier);
            if (matches(owner, carrier, record) && record.m_128471_("Confirmed")) {
                CompoundTag retained = retainedSnapshot(owner, carrier);
                // Restores only from a snapshot that matches this carrier, when the journal does
                // not report the maid present and authorization still allows it. Otherwise the
                // incident stays for a later pass.
                if (retained != null
                    && !ContractRecoveryJournal.get(owner.m_20194_()).isMaidPresent(record.m_128461_("Maid"))
                    && ContractAuthorization.allows(owner, carrier)
                    && ContractMaidStorage.commit(owner, carrier, retained)) {
                    SoulTalismanService.captured(owner, carrier);
                    stored(owner, carrier);
                }
            }
        }
    }

    /**
     * The record argument is ignored.
     */
    @Deprecated public static boolean cleanup(Player owner, ItemStack carrier, CompoundTag record) { return cleanup(owner, carrier); }
    /**
     * Refuses when the player is not the owner or the bound maid is manifested. Otherwise it
     * clears runtime state, and also clears the incident if the maid is in the item. Returns true
     * whenever it proceeds.
     */
    public static boolean cleanup(Player owner, ItemStack carrier) {
        if (!ContractCarrierData.isOwner(carrier, owner)
            || ContractWeaponLocator.findManifestedMaid(owner, ContractCarrierData.getBoundMaidUUID(carrier)) != null) return false;
        clearRuntime(owner, carrier, ContractCarrierData.getBoundMaidUUID(carrier));
        if (MaidInfusion.containsMaid(carrier)) stored(owner, carrier);
        return true;
    }

    /**
     * Only journal entries with Source CURRENT_REMOVED_SNAPSHOT, as written by preserveRemoved,
     * are usable. The decoded data must again name this owner and the recorded maid UUID. Returns
     * null on any mismatch or decode error.
     */
    public static CompoundTag retainedSnapshot(Player owner, ItemStack carrier) {
        CompoundTag record = incident(owner, carrier);
        if (!matches(owner, carrier, record)
            || !record.m_128461_("Source").equals("CURRENT_REMOVED_SNAPSHOT")) return null;
        try {
            CompoundTag data = MaidEntityDataCodec.read(record);
            return data.m_128403_("Owner") && data.m_128342_("Owner").equals(owner.m_20148_())
                && data.m_128403_("UUID") && data.m_128342_("UUID").toString().equals(record.m_128461_("Maid"))
                ? data : null;
        } catch (IOException invalid) {
            return null;
        }
    }

    /**
     * Clears transition marks and reconcile cursors for every player at once.
     */
    public static void clearSession() { TRANSITIONS.clear(); CURSORS.clear(); }
}
