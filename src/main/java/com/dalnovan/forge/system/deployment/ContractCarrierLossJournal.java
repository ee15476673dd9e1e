/*
 * Persists carrier-loss entries in the overworld's saved-data store, keyed first by owner UUID and
 * then by binding ID, so each binding keeps at most one loss per owner. record writes an entry and
 * flags the data for saving, describe renders one owner's entries as text, and save and load
 * round-trip the whole tree under the Owners key.
 */
package com.dalnovan.forge.system.deployment;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** 契约载体损失记录（每位主人、每个绑定一条），含销毁前的契约快照，供恢复核对。 */
public final class ContractCarrierLossJournal extends SavedData {
    /**
     * Maps an owner UUID string to a compound of binding ID to loss tag; it is changed in place
     * and copied out on save.
     */
    private final CompoundTag owners;

    private ContractCarrierLossJournal() { this(new CompoundTag()); }

    private ContractCarrierLossJournal(CompoundTag owners) { this.owners = owners; }

    public static ContractCarrierLossJournal get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(ContractCarrierLossJournal::load, ContractCarrierLossJournal::new,
                "maid_weapon_carrier_losses");
    }

    public static ContractCarrierLossJournal load(CompoundTag root) {
        return new ContractCarrierLossJournal(root.m_128469_("Owners").m_6426_());
    }

    /** 记下一条损失；同一绑定的旧记录被替换。 */
    public void record(UUID owner, String binding, CompoundTag loss) {
        // A missing owner yields a fresh empty compound that is not yet attached to owners, which
        // is why it is put back two lines below.
        CompoundTag losses = owners.m_128469_(owner.toString());
        // Storing a copy keeps later edits to the caller's tag out of the journal.
        losses.m_128365_(binding, loss.m_6426_());
        owners.m_128365_(owner.toString(), losses);
        m_77762_();
    }

    /** 该主人的损失，如 {@code [DESTROYED maid=… binding=…]}；没有时为 {@code none}。 */
    public String describe(UUID owner) {
        CompoundTag losses = owners.m_128469_(owner.toString());
        if (losses.m_128456_()) return "none";
        StringBuilder text = new StringBuilder();
        for (String binding : losses.getAllKeys()) {
            CompoundTag loss = losses.m_128469_(binding);
            text.append('[').append(loss.m_128461_("Kind")).append(" maid=").append(loss.m_128461_("Maid"))
                    .append(" binding=").append(binding).append(']');
        }
        return text.toString();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        // Schema is written on every save, but load reads only Owners.
        root.m_128405_("Schema", 1);
        root.m_128365_("Owners", owners.m_6426_());
        return root;
    }
}
