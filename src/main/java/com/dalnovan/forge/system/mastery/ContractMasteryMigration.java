/*
 * Imports legacy mastery stored on items into the per-player saved store. channels lists a
 * carrier's contract channels, including a sealed contract. source derives a maid-UUID key from a
 * channel and returns an empty string when the channel is malformed. validLegacy range-checks the
 * legacy MaidData. observe combines these: for a carrier whose identity belongs to the player, it
 * imports each valid, owned and authorized channel whose source is not yet recorded, and it
 * reports whether anything was imported.
 */
package com.dalnovan.forge.system.mastery;

import com.dalnovan.common.data.ContractMasteryData;
import com.dalnovan.forge.api.ContractAuthorization;
import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.contract.ContractChannelStorage;
import com.dalnovan.forge.system.deployment.ContractTransferSafetyService;
import com.dalnovan.forge.system.fox.FoxSpiritLedger;
import com.dalnovan.forge.system.fox.FoxSpiritState;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class ContractMasteryMigration {
    /**
     * Starts from ContractChannelStorage's channels and appends the fox-soul seal's Contract
     * compound when its type check passes.
     */
    public static List<CompoundTag> channels(ItemStack carrier) {
        var result = new ArrayList<>(ContractChannelStorage.channels(carrier));
        if (!carrier.m_41782_()) return result;
        CompoundTag root = carrier.m_41783_();
        CompoundTag sealed = root.m_128469_("DalnoVanFoxSoulSeal");
        if (sealed.m_128425_("Contract", 10)) result.add(sealed.m_128469_("Contract"));
        return result;
    }

    public static String source(CompoundTag channel) {
        try {
            // The maid UUID must parse, and so must the binding id when it is non-empty. The
            // binding is only checked, not used in the key. Example: a malformed binding makes the
            // whole source empty, which validLegacy rejects.
            UUID maid = UUID.fromString(channel.m_128461_("MaidUUID"));
            String binding = channel.m_128461_("MaidBindingId");
            if (!binding.isEmpty()) UUID.fromString(binding);
            return maid.toString();
        } catch (IllegalArgumentException malformed) {
            return "";
        }
    }

    public static boolean validLegacy(CompoundTag channel) {
        CompoundTag data = channel.m_128469_("MaidData");
        // Growth that the creative guard has flagged can never be imported.
        if (data.m_128471_("ClientSuppliedGrowth")) return false;
        // SchemaVersion is optional, but when present it must be an int from 0 up to the current
        // schema.
        if (data.m_128441_("SchemaVersion")
                && (!data.m_128425_("SchemaVersion", 3)
                || data.m_128451_("SchemaVersion") < 0 || data.m_128451_("SchemaVersion") > ContractMasteryData.SCHEMA_VERSION)) return false;
        if (!channel.m_128403_("OwnerUUID") || channel.m_128471_("MaidContractSuperseded")
                || source(channel).isEmpty()) return false;
        // Level is required and must be in the range 1 to MAX_LEVEL. The kill counters and the
        // tier are optional but are range-checked when present.
        if (!data.m_128425_("Level", 3)
                || data.m_128451_("Level") < 1 || data.m_128451_("Level") > ContractMasteryData.MAX_LEVEL) return false;
        for (String key : List.of("TotalKills", "EnderDragonKills", "WitherKills")) {
            if (data.m_128441_(key) && (!data.m_128425_(key, 3) || data.m_128451_(key) < 0)) {
                return false;
            }
        }
        if (data.m_128441_("UnlockedTier") && (!data.m_128425_("UnlockedTier", 3)
                || data.m_128451_("UnlockedTier") < 0 || data.m_128451_("UnlockedTier") > ContractMasteryData.TIER_5)) return false;
        if (data.m_128441_("ConfiguredUpgradeProgress")) {
            if (!data.m_128425_("ConfiguredUpgradeProgress", 11)) return false;
            int[] progress = data.m_128465_("ConfiguredUpgradeProgress");
            // At most 11 entries are allowed, each between 0 and 1,000,000.
            if (progress.length > 11) return false;
            for (int value : progress) if (value < 0 || value > 1_000_000) return false;
        }
        return true;
    }

    public static boolean observe(ServerPlayer owner, ItemStack carrier) {
        // Skips empty or tagless stacks, projection phantoms, and items that are neither seals nor
        // infused weapons.
        if (carrier == null || carrier.m_41619_() || !carrier.m_41782_()
                || ContractTransferSafetyService.isProjectionPhantom(carrier)) return false;
        boolean seal = FoxSpiritState.isSeal(carrier);
        if (!seal && !MaidInfusion.isWeapon(carrier)) return false;
        CompoundTag identity = seal ? FoxSpiritState.sealed(carrier) : FoxSpiritState.resident(carrier);
        // An empty identity passes. A non-empty identity must be valid, owned by this player and
        // recorded in the fox spirit ledger under SEAL or WEAPON, matching the item kind.
        if (!identity.m_128456_() && (!FoxSpiritState.valid(identity)
                || !identity.m_128342_("OwnerUUID").equals(owner.m_20148_())
                || !FoxSpiritLedger.get(owner.m_20194_()).owns(identity,
                seal ? "SEAL" : "WEAPON"))) return false;
        var storage = ContractMasterySavedData.get(owner.m_20194_());
        boolean changed = false;
        for (CompoundTag channel : channels(carrier)) {
            if (!validLegacy(channel) || !channel.m_128342_("OwnerUUID").equals(owner.m_20148_())) continue;
            // Each channel is authorized separately against view, the stack from m_41777_ with
            // this channel restored. Seals skip this check.
            ItemStack view = carrier.m_41777_();
            ContractChannelStorage.restoreContract(view, channel);
            if (!seal && !ContractAuthorization.allows(owner, view)) continue;
            String source = source(channel);
            // A stack marked as a client-supplied contract passes only if its data already equals
            // a recorded source, which hasSource then skips. Such stacks therefore never add a new
            // source.
            if (carrier.m_41783_().m_128471_("DalnoVanClientSuppliedContract")
                    && !storage.matchesSource(owner.m_20148_(), source,
                    ContractMasteryCodec.read(channel.m_128469_("MaidData")))) continue;
            // Each source is imported only once. importSource repeats this check and also returns
            // false when the owner's record is read-only.
            if (storage.hasSource(source)) continue;
            boolean imported = storage.importSource(owner.m_20148_(), source,
                    ContractMasteryCodec.read(channel.m_128469_("MaidData")));
            changed |= imported;
            if (imported) {
                LogUtils.getLogger()
                        .info("[ContractMastery] Imported legacy source {} for {}",
                                source, owner.m_20148_());
            }
        }
        return changed;
    }

    private ContractMasteryMigration() {}
}
