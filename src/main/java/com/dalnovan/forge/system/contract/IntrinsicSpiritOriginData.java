/*
 * Remembers, per maid entity, which owner, binding id and embedded spirit were seen together when
 * a contract maid was captured, so later code can confirm a spirit's origin through matches.
 * Records live under an Origins compound keyed by the maid's UUID string, inside the saved root in
 * the overworld's data storage. A save with a Schema other than 1 loads read-only: observed stops
 * recording, matches always answers false, and the root is written back unchanged.
 */
package com.dalnovan.forge.system.contract;

import com.dalnovan.forge.api.event.ContractMaidCapturedEvent;
import com.dalnovan.forge.compat.tlm.TlmEntityAdapter;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class IntrinsicSpiritOriginData extends SavedData {
    /**
     * Holds the entire saved root, not just the Origins compound, so any other keys survive a
     * save.
     */
    private final CompoundTag origins;
    // False when the save has an unknown schema; such data is kept read-only and written back unchanged.
    private final boolean writable;
    private IntrinsicSpiritOriginData() { this(new CompoundTag(), true); }
    private IntrinsicSpiritOriginData(CompoundTag origins, boolean writable) { this.origins = origins; this.writable = writable; }

    public static IntrinsicSpiritOriginData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                IntrinsicSpiritOriginData::load, IntrinsicSpiritOriginData::new, "maid_weapon_intrinsic_origins");
    }

    public static IntrinsicSpiritOriginData load(CompoundTag root) {
        return new IntrinsicSpiritOriginData(root.m_6426_(), !root.m_128441_("Schema") || root.m_128451_("Schema") == 1);
    }

    public static void observed(Player owner, Entity maid, ItemStack carrier) {
        // Every ownership link must hold: the player owns the maid, the player owns the carrier,
        // and the carrier is bound to this maid.
        if (owner == null || owner.m_20194_() == null || !TlmEntityAdapter.isOwnedMaid(maid, owner)
                || !ContractCarrierData.isOwner(carrier, owner) || !ContractCarrierData.isBoundMaid(carrier, maid)) return;
        String spirit = maid.getPersistentData().m_128461_("DalnoVanEmbeddedSpirit");
        String binding = ContractCarrierData.getBindingId(carrier);
        // Records only when the maid carries a spirit and its stored binding id equals the
        // carrier's.
        if (spirit.isBlank() || binding.isBlank() || !binding.equals(maid.getPersistentData().m_128461_("DalnoVanBindingId"))) return;
        IntrinsicSpiritOriginData data = get(owner.m_20194_());
        if (!data.writable) return;
        CompoundTag record = new CompoundTag();
        record.m_128362_("Owner", owner.m_20148_());
        record.m_128359_("Binding", binding);
        record.m_128359_("Spirit", spirit);
        // Reading a missing Origins key gives a detached empty compound, which is why it is put
        // back after the entry is added.
        CompoundTag entries = data.origins.m_128469_("Origins");
        // An identical existing record is left alone, so repeated captures do not mark the data
        // dirty.
        if (record.equals(entries.m_128469_(maid.m_20149_()))) return;
        entries.m_128365_(maid.m_20149_(), record);
        data.origins.m_128365_("Origins", entries);
        data.m_77762_();
    }

    public boolean matches(UUID owner, String maid, String binding, String spirit) {
        if (!writable) return false;
        CompoundTag record = origins.m_128469_("Origins").m_128469_(maid);
        // A maid with no record fails here on the missing Owner UUID.
        return record.m_128403_("Owner") && owner.equals(record.m_128342_("Owner")) && binding.equals(record.m_128461_("Binding"))
                && spirit.equals(record.m_128461_("Spirit"));
    }

    @SubscribeEvent
    public static void captured(ContractMaidCapturedEvent e) { observed(e.getPlayer(), e.getMaid(), e.getWeapon()); }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        if (!writable) return origins.m_6426_();
        // Merges into the given root and stamps Schema 1.
        root.m_128391_(origins.m_6426_());
        root.m_128405_("Schema", 1);
        return root;
    }
}
