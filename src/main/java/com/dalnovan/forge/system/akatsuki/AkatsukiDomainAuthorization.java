/*
 * Decides whether a player may use the Akatsuki domain with a given stack, and caches the costly
 * part of that answer for each stack. allows puts the config switch and the Akatsuki item check in
 * front of resident. resident runs cheap live checks on every call and only then consults PROOFS,
 * a map shared by all callers and emptied by the clear methods. A cached verdict is tied to the
 * exact stack, server and owner, so the same stack under another owner or server is checked
 * afresh.
 */
package com.dalnovan.forge.system.akatsuki;

import com.dalnovan.common.AkatsukiDomainConfig;
import com.dalnovan.forge.api.ContractCombatCreditResolver;
import com.dalnovan.forge.api.EmbeddedSpiritApi;
import com.dalnovan.forge.api.IntrinsicSpiritApi;
import com.dalnovan.forge.compat.BladeTetraStoryCompat;
import com.dalnovan.forge.system.MaidEntityDataCodec;
import com.dalnovan.forge.system.contract.ContractAnomalyRecoveryService;
import com.dalnovan.forge.system.contract.IntrinsicSpiritOriginData;
import com.dalnovan.forge.system.deployment.ContractWeaponLocator;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class AkatsukiDomainAuthorization {

    public static final String SPIRIT = "blade_tetra:akatsuki";

    /**
     * One cached verdict, with the server, owner and tick it was computed on and the contract tag
     * it was computed from, so a later call can tell whether it still applies.
     */
    private record Proof(MinecraftServer server, UUID owner, long tick, CompoundTag contract, boolean allowed) {
    }

    /**
     * Weakly keyed, so an entry goes away once its stack is no longer referenced elsewhere, even
     * without a clear call.
     */
    private static final Map<ItemStack, Proof> PROOFS = new WeakHashMap<>();

    public static boolean allows(ServerPlayer owner, ItemStack carrier) {
        return AkatsukiDomainConfig.ENABLED.get()
                && carrier != null
                && BladeTetraStoryCompat.isAkatsuki(carrier)
                && resident(owner, carrier);
    }

    /**
     * The checks before the cache lookup are never cached and return false at once. They fail on a
     * null argument, an owner failing its two state checks, a stack that is not the very instance
     * owner.m_21205_() returns (compared by reference), invalid combat credit, an inactive,
     * dormant, transitioning or unstored spirit, an origin mismatch, or a refused manifest.
     */
    static boolean resident(ServerPlayer owner, ItemStack carrier) {
        if (owner == null || carrier == null || !owner.m_6084_() || owner.m_5833_()) return false;
        if (carrier != owner.m_21205_()) return false;
        var credit = new ContractCombatCreditResolver.Credit(owner, carrier);
        if (!ContractCombatCreditResolver.valid(credit)) return false;
        if (!IntrinsicSpiritApi.isIntrinsicSpiritActive(carrier, SPIRIT)
                || EmbeddedSpiritApi.isDormant(carrier)
                || ContractAnomalyRecoveryService.transitioning(carrier)
                || !IntrinsicSpiritApi.stored(carrier, SPIRIT)) return false;
        var contract = IntrinsicSpiritApi.readOnlyContract(carrier, SPIRIT);
        if (!IntrinsicSpiritOriginData.get(owner.m_20194_())
                .matches(owner.m_20148_(),
                        contract.m_128461_("MaidUUID"), contract.m_128461_("MaidBindingId"),
                        SPIRIT)) return false;
        if (!ContractWeaponLocator.mayManifest(owner, contract.m_128461_("MaidUUID"))) return false;
        long tick = owner.m_20194_().m_129783_().m_46467_();
        // Reuse a recent verdict for up to 20 ticks while the contract is unchanged.
        var previous = PROOFS.get(carrier);
        // Example: a verdict stored at tick 100 is returned for ticks 100 through 119. At tick
        // 120, at any tick below 100, or once the contract tag differs, it is recomputed.
        if (previous != null && previous.server() == owner.m_20194_() && previous.owner().equals(owner.m_20148_())
                && tick >= previous.tick() && tick - previous.tick() < 20
                && previous.contract().equals(contract)) return previous.allowed();
        boolean allowed = false;
        try {
            var data = MaidEntityDataCodec.read(contract);
            String binding = contract.m_128461_("MaidBindingId");
            var identity = data.m_128469_("ForgeData");
            // Every condition must hold. The contract and the decoded maid data must both name
            // this owner, and the data's UUID must match the contract's MaidUUID string. Both must
            // carry SPIRIT, and the contract's binding id must be non-blank and equal the one
            // under ForgeData.
            allowed = contract.m_128403_("OwnerUUID") && owner.m_20148_().equals(contract.m_128342_("OwnerUUID"))
                    && data.m_128403_("Owner") && owner.m_20148_().equals(data.m_128342_("Owner"))
                    && data.m_128403_("UUID") && data.m_128342_("UUID").toString().equals(contract.m_128461_("MaidUUID"))
                    && SPIRIT.equals(contract.m_128461_("DalnoVanEmbeddedSpirit"))
                    && SPIRIT.equals(identity.m_128461_("DalnoVanEmbeddedSpirit"))
                    && !binding.isBlank() && binding.equals(identity.m_128461_("DalnoVanBindingId"));
        } catch (IOException | RuntimeException ignored) {
            // A decode or lookup failure counts as a denial and is cached like any other verdict,
            // so it is not retried until the 20-tick window ends or the contract changes.
            allowed = false;
        }
        PROOFS.put(carrier, new Proof(owner.m_20194_(), owner.m_20148_(), tick, contract, allowed));
        return allowed;
    }

    public static void clear() {
        PROOFS.clear();
    }

    public static void clear(ServerPlayer player) {
        // Removes every proof computed for this player's UUID, whichever stack it is keyed on.
        PROOFS.values().removeIf(proof -> proof.owner().equals(player.m_20148_()));
    }

    private AkatsukiDomainAuthorization() {
    }
}
