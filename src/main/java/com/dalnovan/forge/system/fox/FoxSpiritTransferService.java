/*
 * Moves a fox spirit identity between a weapon and an empty smart slab, and takes the spirit's
 * contract along when it has one. canTransfer checks the item pairing, stack counts of one,
 * ownership, the contract rules and the ledger; transfer repeats that check, edits copies of both
 * stacks, and records the move in FoxSpiritLedger so that the stored identity carries the new
 * generation. The slab sets the direction: a sealed slab sends its spirit into the weapon, and
 * otherwise the weapon's resident spirit goes into the slab.
 */
package com.dalnovan.forge.system.fox;

import com.dalnovan.forge.api.IntrinsicSpiritApi;
import com.dalnovan.forge.compat.tlm.SoulTalismanService;
import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.contract.ContractChannelStorage;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * 注入台中狐灵在武器与魂符（空智能台阶）之间的转移：狐灵身份连同其契约一起移动，账本随之更新世代。
 */
public final class FoxSpiritTransferService {
    /**
     * The weapon and slab copies after a move.
     */
    public record Result(ItemStack weapon, ItemStack seal) {}

    /** An empty smart slab, the vessel a fox spirit is sealed in. */
    public static boolean isSoulItem(ItemStack stack) {
        // Matched by registry name, so only that one item counts as a soul vessel.
        return !stack.m_41619_()
                && "touhou_little_maid:smart_slab_empty".equals(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString());
    }

    /** Weapon with a resident fox and an empty slab, or a weapon without one and a seal. */
    public static boolean handles(ItemStack weapon, ItemStack item) {
        if (weapon.m_41619_() || !isSoulItem(item)) return false;
        // A sealed slab needs a weapon with no resident spirit; an unsealed slab needs a weapon
        // with one and an empty talisman.
        return FoxSpiritState.isSeal(item) ? !FoxSpiritState.hasResident(weapon)
                : FoxSpiritState.hasResident(weapon) && SoulTalismanService.empty(item);
    }

    public static boolean canTransfer(Player player, ItemStack weapon, ItemStack item) {
        // Both stacks must hold exactly one item.
        if (player == null || !handles(weapon, item) || weapon.m_41613_() != 1 || item.m_41613_() != 1) return false;
        boolean toWeapon = FoxSpiritState.isSeal(item);
        CompoundTag identity = toWeapon ? FoxSpiritState.sealed(item) : FoxSpiritState.resident(weapon);
        // The identity on the source side must be valid and belong to this player.
        if (!FoxSpiritState.valid(identity) || !player.m_20148_().equals(identity.m_128342_("OwnerUUID"))) return false;
        String spirit = identity.m_128461_("SpiritId");
        if (toWeapon) {
            // The spirit's contract needs a weapon free of any other contract.
            if (item.m_41783_().m_128469_(FoxSpiritState.SEAL).m_128441_("Contract") && MaidInfusion.isInfused(weapon)) return false;
        } else if (!IntrinsicSpiritApi.readOnlyContract(weapon, spirit).m_128456_()
                && (!spirit.equals(weapon.m_41783_().m_128461_("DalnoVanEmbeddedSpirit"))
                || !ContractCarrierData.isOwner(weapon, player))) {
            // Only the weapon's active contract can leave with its spirit.
            return false;
        }
        // The ledger must place the spirit on the source side, SEAL when it comes from a slab and
        // WEAPON when it leaves a weapon; without a server the ledger is not consulted.
        return player.m_20194_() == null
                || FoxSpiritLedger.get(player.m_20194_()).owns(identity, toWeapon ? "SEAL" : "WEAPON");
    }

    /** The weapon and talisman after the move, or null when it is not allowed. */
    public static Result transfer(ServerPlayer player, ItemStack weapon, ItemStack item) {
        // Repeats every check, so callers need not call canTransfer first; the ledger lookup below
        // relies on the server being present.
        if (!canTransfer(player, weapon, item)) return null;
        FoxSpiritLedger ledger = FoxSpiritLedger.get(player.m_20194_());
        // Both results start as copies, and all tag edits below are made on these.
        ItemStack newWeapon = weapon.m_41777_();
        ItemStack newSeal = item.m_41777_();
        if (!FoxSpiritState.isSeal(item)) {
            CompoundTag identity = FoxSpiritState.resident(weapon);
            CompoundTag contract = IntrinsicSpiritApi.readOnlyContract(weapon, identity.m_128461_("SpiritId"));
            CompoundTag seal = new CompoundTag();
            // A spirit without a contract moves alone, and the seal then holds only its Spirit
            // entry.
            if (!contract.m_128456_()) {
                SoulTalismanService.exported(player, newWeapon, newSeal);
                // The talisman export runs on the new stacks before the contract is cleared from
                // the new weapon.
                ContractCarrierData.clearMaidContract(newWeapon);
                seal.m_128365_("Contract", contract);
            }
            newWeapon.m_41783_().m_128473_(FoxSpiritState.RESIDENT);
            // A tag left empty is removed rather than kept as an empty compound.
            if (newWeapon.m_41783_().m_128456_()) newWeapon.m_41751_(null);
            // The ledger move runs before the identity is stored in the seal, so the seal holds
            // the new generation.
            identity.m_128405_("Generation", ledger.move(identity, "SEAL", contract.m_128461_("MaidUUID")));
            seal.m_128365_("Spirit", identity);
            newSeal.m_41784_().m_128365_(FoxSpiritState.SEAL, seal);
            return new Result(newWeapon, newSeal);
        }
        // Reads the seal compound from the input slab; the identity is copied before its
        // generation is changed, and the contract is copied again before it is restored.
        CompoundTag seal = item.m_41783_().m_128469_(FoxSpiritState.SEAL);
        CompoundTag identity = seal.m_128469_("Spirit").m_6426_();
        CompoundTag contract = seal.m_128469_("Contract");
        // Without a stored contract the weapon's own contract state is left as it is.
        if (!contract.m_128456_()) {
            ContractChannelStorage.restoreContract(newWeapon, contract.m_6426_());
            SoulTalismanService.imported(player, item, newWeapon);
        }
        // With no contract the maid read here is absent, so move keeps the ledger's stored maid.
        identity.m_128405_("Generation", ledger.move(identity, "WEAPON", contract.m_128461_("MaidUUID")));
        newWeapon.m_41784_().m_128365_(FoxSpiritState.RESIDENT, identity);
        // The receipt key goes along with the seal, and an emptied tag is then dropped.
        newSeal.m_41783_().m_128473_(FoxSpiritState.SEAL);
        newSeal.m_41783_().m_128473_(SoulTalismanService.RECEIPT);
        if (newSeal.m_41783_().m_128456_()) newSeal.m_41751_(null);
        return new Result(newWeapon, newSeal);
    }

    private FoxSpiritTransferService() {}
}
