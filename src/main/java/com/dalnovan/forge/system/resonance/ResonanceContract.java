/*
 * Resolves a binding on a carrier stack into a contract view for its owner, or returns null. To
 * resolve, the call must run server-side on the server thread with a single authorized weapon
 * stack that is held or framed nearby. The carrier needs exactly one channel for the binding,
 * owned by this player, and a recorded transfer, if any, must agree with it. No other reachable
 * stack may hold an active channel for the same binding or maid. Then either a stored maid payload
 * with no live maid, or a live owned maid tagged with the same binding, is accepted.
 * `resolveIdentity` skips the stored bauble payload check; `data` and `write` go through a
 * temporary stack built from the channel's MaidData.
 */
package com.dalnovan.forge.system.resonance;

import com.dalnovan.common.data.DalnoVanData;
import com.dalnovan.forge.api.ContractAuthorization;
import com.dalnovan.forge.compat.tlm.StoredMaidBaubleResolver;
import com.dalnovan.forge.compat.tlm.TlmEntityAdapter;
import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.MaidEntityDataCodec;
import com.dalnovan.forge.system.contract.ContractAnomalyRecoveryService;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.contract.ContractChannelStorage;
import com.dalnovan.forge.system.contract.ContractRecoveryJournal;
import com.dalnovan.forge.system.deployment.ContractTransferSafetyService;
import com.dalnovan.forge.system.deployment.ContractWeaponLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public record ResonanceContract(Player owner, ItemStack carrier, CompoundTag channel, String binding, String maid) {
    public static ResonanceContract resolve(Player owner, ItemStack carrier, String binding) {
        return resolve(owner, carrier, binding, true);
    }

    public static ResonanceContract resolveIdentity(Player owner, ItemStack carrier, String binding) {
        return resolve(owner, carrier, binding, false);
    }

    private static ResonanceContract resolve(Player owner, ItemStack carrier, String binding,
                                             boolean validateStoredPayload) {
        if (owner == null || carrier == null || carrier.m_41619_() || carrier.m_41613_() != 1
            || owner.m_20194_() == null || owner.m_9236_().f_46443_ || !owner.m_20194_().m_18695_()
            || !MaidInfusion.isWeapon(carrier) || ContractTransferSafetyService.isProjectionPhantom(carrier)
            || !ContractAuthorization.allows(owner, carrier)
            || ContractAnomalyRecoveryService.transitioning(carrier)) return null;
        // The carrier must be this exact stack, reachable by the owner or framed nearby
        boolean held = owner.f_36096_.m_142621_() == carrier;
        // Stacks are compared by identity, so an equal copy elsewhere does not count. Crafting
        // result slots are skipped.
        for (int i = 0; i < owner.m_150109_().m_6643_(); i++)
            held |= owner.m_150109_().m_8020_(i) == carrier;
        for (Slot slot : owner.f_36096_.f_38839_)
            if (!(slot.f_40218_ instanceof ResultContainer)) held |= slot.m_7993_() == carrier;
        if (!held)
            for (var frame : owner.m_9236_().m_45976_(ItemFrame.class,
                owner.m_20191_().m_82400_(64)))
                if (frame.m_31822_() == carrier) {
                    held = true;
                    break;
                }
        if (!held) return null;

        CompoundTag match = null;
        for (CompoundTag tag : ContractChannelStorage.channels(carrier)) {
            if (Objects.equals(binding, tag.m_128461_("MaidBindingId"))) {
                // A second channel with the same binding makes the match ambiguous, so the
                // contract is rejected.
                if (match != null) return null;
                match = tag;
            }
        }
        // Superseded channels and MaidData with a schema above 2 are rejected.
        if (match == null || !ContractChannelStorage.validContract(match) || !match.m_128403_("OwnerUUID")
            || !owner.m_20148_().equals(match.m_128342_("OwnerUUID"))
            || match.m_128471_("MaidContractSuperseded") || match.m_128469_("MaidData").m_128451_("ContractSchema") > 2)
            return null;
        String maid = match.m_128461_("MaidUUID");
        // Both the maid id and the binding must parse as UUIDs.
        try { UUID.fromString(maid); UUID.fromString(binding); } catch (IllegalArgumentException ex) { return null; }

        var journal = ContractRecoveryJournal.get(owner.m_20194_());
        if (!journal.knownSchema()) return null;
        var destination = journal.transfer(maid);
        // If the journal records a transfer destination binding for this maid, it must name this
        // binding and this owner.
        if (destination.m_128441_("Binding")
            && (!binding.equals(destination.m_128461_("Binding"))
            || !destination.m_128403_("Owner")
            || !owner.m_20148_().equals(destination.m_128342_("Owner"))))
            return null;
        // Reject if another reachable stack carries an active channel for the same binding or maid
        Set<ItemStack> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        ArrayList<ItemStack> references = new ArrayList<>();
        references.add(owner.f_36096_.m_142621_());
        for (int i = 0; i < owner.m_150109_().m_6643_(); i++) references.add(owner.m_150109_().m_8020_(i));
        for (Slot slot : owner.f_36096_.f_38839_)
            if (!(slot.f_40218_ instanceof ResultContainer)) references.add(slot.m_7993_());
        for (ItemStack other : references) {
            // The identity set visits each stack once. The matched channel is skipped by identity,
            // but any other channel on the carrier itself naming the same maid or binding still
            // causes rejection.
            if (other.m_41619_() || !seen.add(other)) continue;
            for (CompoundTag tag : ContractChannelStorage.channels(other)) {
                if (tag != match && !tag.m_128471_("MaidContractSuperseded")
                    && (binding.equals(tag.m_128461_("MaidBindingId")) || maid.equals(tag.m_128461_("MaidUUID")))) return null;
            }
        }
        ResonanceContract result = new ResonanceContract(owner, carrier, match, binding, maid);
        Entity live = ContractWeaponLocator.findEntity(owner, maid);
        // With a stored payload the maid must not be out: a found entity, a journal entry saying
        // the maid is present, or, when validating, a failed bauble check all reject. Since `&&`
        // binds tighter than `||`, `validateStoredPayload` gates only the bauble check.
        if (MaidEntityDataCodec.hasData(match)) {
            if (live != null || journal.isMaidPresent(maid)
                || validateStoredPayload && !StoredMaidBaubleResolver.valid(result)) return null;
        } else if (live == null || !live.m_6084_() || !TlmEntityAdapter.isOwnedMaid(live, owner)
            || !binding.equals(live.getPersistentData().m_128461_("DalnoVanBindingId"))) return null;
        return result;
    }

    public Entity liveMaid() {
        // Looked up on every call rather than cached, so callers see whether the maid is currently
        // manifested.
        return ContractWeaponLocator.findManifestedMaid(owner, maid);
    }

    public ItemStack view() {
        // A fresh stack of the carrier's item holding only a copy of MaidData, so reads through it
        // leave the channel tag untouched.
        ItemStack view = new ItemStack(carrier.m_41720_());
        CompoundTag tag = new CompoundTag();
        if (channel.m_128441_("MaidData")) tag.m_128365_("MaidData", channel.m_128469_("MaidData").m_6426_());
        view.m_41751_(tag);
        return view;
    }

    public DalnoVanData data() {
        return ContractCarrierData.getMaidData(view());
    }

    public void write(DalnoVanData data) {
        ItemStack view = view();
        ContractCarrierData.setMaidData(view, data);
        // The encoded MaidData is copied back into the channel tag, and the inventory is marked
        // changed so the edit persists.
        channel.m_128365_("MaidData", view.m_41783_().m_128469_("MaidData"));
        owner.m_150109_().m_6596_();
    }
}
