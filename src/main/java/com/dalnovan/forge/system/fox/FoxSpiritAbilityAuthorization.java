/*
 * Decides whether a player may use the abilities of a named fox spirit held in a carrier stack,
 * and returns the answer with a reason code. query runs checks in stages and reports the first
 * stage that fails: player and carrier state, then the resident spirit against the ledger, then
 * storage and manifestation. It then validates the stored contract against the maid entity data
 * decoded from it. Only that last validation is cached in PROOFS, per carrier, and reused for the
 * same server, owner, expected maid and equal contract within 20 ticks. clear empties the cache.
 */
package com.dalnovan.forge.system.fox;

import com.dalnovan.forge.api.ContractAuthorization;
import com.dalnovan.forge.api.IntrinsicSpiritApi;
import com.dalnovan.forge.system.MaidEntityDataCodec;
import com.dalnovan.forge.system.contract.ContractAnomalyRecoveryService;
import com.dalnovan.forge.system.deployment.ContractTransferSafetyService;
import com.dalnovan.forge.system.deployment.ContractWeaponLocator;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side check that a fox spirit stored in a carrier may use its abilities.
 *
 * <p>The carrier, the resident spirit identity and the ledger are checked on every query; the result of
 * the contract validation is cached per carrier for less than 20 game ticks.</p>
 */
public final class FoxSpiritAbilityAuthorization {
    /**
     * reason is one of carrier, identity, not_stored, ready or snapshot.
     */
    public record Result(boolean allowed, String reason) {}
    /**
     * Snapshot of one contract validation: when it ran, on which server, for which owner, against
     * which contract, and its outcome.
     */
    private record Proof(
            long time,
            MinecraftServer server,
            UUIDOwner owner,
            CompoundTag contract,
            boolean valid
    ) {}
    /**
     * Pairs the player UUID with the ledger's expected maid, so the cache misses if either one
     * changes.
     */
    private record UUIDOwner(UUID id, String expectedMaid) {}

    private static final Map<ItemStack, Proof> PROOFS = new WeakHashMap<>();

    public static Result query(ServerPlayer owner, ItemStack carrier, String spirit) {
        if (owner == null || carrier == null || spirit == null
                || !owner.m_6084_() || owner.m_5833_() || carrier.m_41619_()
                || ContractTransferSafetyService.isProjectionPhantom(carrier)
                || !ContractAuthorization.allows(owner, carrier)) {
            return new Result(false, "carrier");
        }
        // The resident tag must be valid, name the requested spirit, carry the player as
        // OwnerUUID, and be owned in the ledger under WEAPON.
        CompoundTag resident = FoxSpiritState.resident(carrier);
        if (!FoxSpiritState.valid(resident)
                || !spirit.equals(resident.m_128461_("SpiritId"))
                || !owner.m_20148_().equals(resident.m_128342_("OwnerUUID"))
                || !FoxSpiritLedger.get(owner.m_20194_()).owns(resident, "WEAPON")) {
            return new Result(false, "identity");
        }
        if (ContractAnomalyRecoveryService.transitioning(carrier) || !IntrinsicSpiritApi.stored(carrier, spirit)) {
            return new Result(false, "not_stored");
        }
        CompoundTag contract = IntrinsicSpiritApi.readOnlyContract(carrier, spirit);
        String expectedMaid = FoxSpiritLedger.get(owner.m_20194_()).maid(resident);
        String storedMaid = contract.m_128461_("MaidUUID");
        // An empty expected maid skips this comparison, so any stored MaidUUID passes here.
        if (!expectedMaid.isEmpty() && !expectedMaid.equals(storedMaid)) {
            return new Result(false, "identity");
        }
        if (!ContractWeaponLocator.mayManifest(owner, storedMaid)) {
            return new Result(false, "not_stored");
        }
        long now = owner.m_20194_().m_129783_().m_46467_();
        UUIDOwner currentOwner = new UUIDOwner(owner.m_20148_(), expectedMaid);
        Proof cached = PROOFS.get(carrier);
        // A hit needs the same server instance, an equal owner pair and an equal contract tag, and
        // now must not be before the stored time; cached at 100, now 119 hits and 120 revalidates.
        if (cached != null
                && cached.server() == owner.m_20194_()
                && cached.owner().equals(currentOwner)
                && cached.contract().equals(contract)
                && now >= cached.time()
                && now - cached.time() < 20L) {
            return new Result(cached.valid(), cached.valid() ? "ready" : "snapshot");
        }

        boolean allowed;
        // Contract and decoded entity must both name the player as owner, the entity UUID must
        // match the contract's MaidUUID text, and MaidBindingId must be non-empty and equal to the
        // entity's DalnoVanBindingId when that is set.
        try {
            String binding = contract.m_128461_("MaidBindingId");
            String maidText = contract.m_128461_("MaidUUID");
            CompoundTag entity = MaidEntityDataCodec.read(contract);
            allowed = contract.m_128403_("OwnerUUID")
                    && owner.m_20148_().equals(contract.m_128342_("OwnerUUID"))
                    && entity.m_128403_("Owner")
                    && owner.m_20148_().equals(entity.m_128342_("Owner"))
                    && entity.m_128403_("UUID")
                    && maidText.equals(entity.m_128342_("UUID").toString())
                    && !binding.isEmpty()
                    && (entity.m_128469_("ForgeData").m_128461_("DalnoVanBindingId").isEmpty()
                    || binding.equals(entity.m_128469_("ForgeData").m_128461_("DalnoVanBindingId")));
            // A spirit already recorded on the entity data must be the one requested.
            String originalSpirit = entity.m_128469_("ForgeData").m_128461_("DalnoVanEmbeddedSpirit");
            if (!originalSpirit.isEmpty() && !originalSpirit.equals(spirit)) {
                allowed = false;
            }
        } catch (IOException | RuntimeException exception) {
            allowed = false;
        }
        // Failures are stored too, so a refused snapshot is returned for up to 20 ticks unless the
        // contract or owner changes.
        PROOFS.put(carrier, new Proof(now, owner.m_20194_(), currentOwner, contract, allowed));
        return new Result(allowed, allowed ? "ready" : "snapshot");
    }

    public static boolean allows(ServerPlayer owner, ItemStack carrier, String spirit) {
        return query(owner, carrier, spirit).allowed();
    }

    /**
     * Empties the cache, so the next query for any carrier runs the full contract validation
     * again.
     */
    public static void clear() {
        PROOFS.clear();
    }

    private FoxSpiritAbilityAuthorization() {}
}
