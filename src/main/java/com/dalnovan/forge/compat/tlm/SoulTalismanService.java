/*
 * Classifies TLM slab items as empty or holding a maid, and checks whether a player may import a
 * filled slab or use a contract carrier. It also records in the server's recovery journal where a
 * bound maid's contract went. Seals and items carrying the emergency-film key fail both slab
 * checks. importAllowed is the gate for filled slabs, including the size and depth limits from
 * config; migrateLegacy turns a single film item into a filled slab and runs it through that same
 * gate. The imported, captured, manifested and exported hooks journal through destination, which
 * writes only when a server is present and the journal schema is known.
 */
package com.dalnovan.forge.compat.tlm;

import com.dalnovan.common.DalnoVanConfig;
import com.dalnovan.forge.system.ContractNbtGuard;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.contract.ContractRecoveryJournal;
import com.dalnovan.forge.system.deployment.ContractWeaponLocator;
import com.dalnovan.forge.system.fox.FoxSpiritState;

import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Compatibility adapter for TLM smart slab items and legacy film migration. */
public final class SoulTalismanService {
    private SoulTalismanService() {}
    public static final String RECEIPT = "DalnoVanSoulTransfer";
    public static final String EMERGENCY = "DalnoVanEmergencyFilm";
    private static String id(ItemStack stack) {
        return BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
    }
    /**
     * An empty slab may have no tag at all; if it has one, the tag must lack both MaidInfo and the
     * emergency key.
     */
    public static boolean empty(ItemStack stack) {
        return !stack.m_41619_() && !FoxSpiritState.isSeal(stack)
            && id(stack).equals("touhou_little_maid:smart_slab_empty")
            && (!stack.m_41782_() || (!stack.m_41783_().m_128441_("MaidInfo") && !stack.m_41783_().m_128441_(EMERGENCY)));
    }
    /**
     * MaidInfo must be a compound (NBT type 10), and slabs whose maid forge data already holds an
     * embedded spirit are refused.
     */
    public static boolean filled(ItemStack stack) {
        return !stack.m_41619_() && !FoxSpiritState.isSeal(stack)
            && id(stack).equals("touhou_little_maid:smart_slab_has_maid")
            && stack.m_41782_() && stack.m_41783_().m_128425_("MaidInfo", 10)
            && !stack.m_41783_().m_128441_(EMERGENCY)
            && !stack.m_41783_().m_128469_("MaidInfo").m_128469_("ForgeData")
                .m_128441_("DalnoVanEmbeddedSpirit");
    }
    public static boolean importAllowed(Player player, ItemStack stack) {
        // The cheap rejections come first, so the tag walks below run only on a filled slab.
        if (player == null || player.m_9236_().f_46443_ || !filled(stack) || stack.m_41613_() != 1) return false;
        // Size and depth are measured over the whole tag against config limits, so an oversized
        // tag is refused before MaidInfo is read.
        if (ContractNbtGuard.serializedSize(stack.m_41783_())
                > DalnoVanConfig.CONTRACT_NBT_MAX_DECOMPRESSED_BYTES.get()
            || ContractNbtGuard.depth(stack.m_41783_()) > DalnoVanConfig.CONTRACT_NBT_MAX_DEPTH.get())
            return false;
        CompoundTag maid = stack.m_41783_().m_128469_("MaidInfo");
        // Owner and UUID must both be present, and Owner must equal this player's id; the maid
        // UUID then goes to the locator as a string.
        if (!maid.m_128403_("Owner") || !maid.m_128403_("UUID") || !player.m_20148_().equals(maid.m_128342_("Owner")))
            return false;
        return ContractWeaponLocator.mayManifest(player, maid.m_128342_("UUID").toString());
    }
    public static boolean authorizes(Player player, ItemStack carrier) {
        if (player == null || !ContractCarrierData.isOwner(carrier, player)
                || ContractCarrierData.isContractSuperseded(carrier)) return false;
        // Without a server there is no journal to consult, so the ownership and supersession
        // checks alone decide.
        if (player.m_20194_() == null) return true;
        String maid = ContractCarrierData.getBoundMaidUUID(carrier);
        if (maid == null) return true;
        CompoundTag transfer = ContractRecoveryJournal.get(player.m_20194_()).transfer(maid);
        if (ContractCarrierData.hasMaidEntityData(carrier)) return true;
        Entity loaded = ContractWeaponLocator.findManifestedMaid(player, maid);
        // A loaded maid whose persistent binding id equals the carrier's proves the link.
        if (loaded != null && Objects.equals(ContractCarrierData.getBindingId(carrier),
                loaded.getPersistentData().m_128461_("DalnoVanBindingId"))) return true;
        // A transfer record with no Kind leaves nothing to contradict the carrier, so it is
        // allowed.
        if (!transfer.m_128441_("Kind")) return true;
        // Otherwise the journaled transfer must be WEAPON for this same binding, and its owner, if
        // recorded, must be this player; a SEAL record, for example, fails here.
        return (!transfer.m_128403_("Owner") || transfer.m_128342_("Owner").equals(player.m_20148_()))
            && transfer.m_128461_("Kind").equals("WEAPON")
            && transfer.m_128461_("Binding").equals(ContractCarrierData.getBindingId(carrier));
    }
    private static void destination(Player player, ItemStack carrier, String kind, boolean present) {
        if (player.m_20194_() == null) return;
        var journal = ContractRecoveryJournal.get(player.m_20194_());
        if (!journal.knownSchema()) return;
        journal.destination(ContractCarrierData.getBoundMaidUUID(carrier), player.m_20148_(),
            ContractCarrierData.getBindingId(carrier), kind,
            present ? ContractRecoveryJournal.Presence.PRESENT : ContractRecoveryJournal.Presence.ABSENT, null);
    }
    public static void imported(Player player, ItemStack talisman, ItemStack carrier) {
        destination(player, carrier, "WEAPON", false);
        // After the weapon is journaled as absent, the transfer receipt key is cleared from the
        // carrier.
        carrier.m_41784_().m_128473_(RECEIPT);
    }
    public static void captured(Player player, ItemStack carrier) {
        imported(player, ItemStack.f_41583_, carrier);
    }
    public static void manifested(Player player, ItemStack carrier) {
        destination(player, carrier, "WEAPON", true);
    }
    public static void exported(Player player, ItemStack carrier, ItemStack seal) {
        // The seal gets a receipt holding the carrier's binding id, and the journal then records
        // the contract as an absent SEAL.
        CompoundTag receipt = new CompoundTag();
        receipt.m_128359_("Binding", ContractCarrierData.getBindingId(carrier));
        seal.m_41784_().m_128365_(RECEIPT, receipt);
        destination(player, carrier, "SEAL", false);
    }
    public static ItemStack migrateLegacy(Player player, ItemStack legacy) {
        if (legacy.m_41619_() || legacy.m_41613_() != 1
                || !id(legacy).equals("touhou_little_maid:film")
                || !legacy.m_41782_() || legacy.m_41783_().m_128441_(EMERGENCY) || FoxSpiritState.isSeal(legacy))
            return ItemStack.f_41583_;
        ItemStack migrated = new ItemStack(BuiltInRegistries.f_257033_
            .m_7745_(new ResourceLocation("touhou_little_maid:smart_slab_has_maid")));
        // When the registry lookup yields an empty stack, that empty stack is returned as is.
        if (migrated.m_41619_()) return migrated;
        // The legacy tag goes onto the new slab whole, so importAllowed judges the film's own
        // MaidInfo; a film failing that gate yields an empty stack rather than a partly migrated
        // slab.
        migrated.m_41751_(legacy.m_41783_().m_6426_());
        return importAllowed(player, migrated) ? migrated : ItemStack.f_41583_;
    }
}
