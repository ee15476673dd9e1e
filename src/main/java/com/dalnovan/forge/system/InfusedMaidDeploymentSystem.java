/*
 * call is the entry point: it rate-limits each owner, checks the carrier in the main hand and its
 * authorization, then captures the bound maid if she is found in the world, or otherwise manifests
 * her from the data stored in the carrier. Manifesting reads the stored entity, places her beside
 * the owner, strips the entity data from the carrier and spawns her, restoring the carrier tag if
 * spawning fails. Capturing first withdraws projections, then commits her saved state to the
 * carrier before removing the entity. LAST_CALL is static per-player state shared by every call
 * and is emptied only by clearSession.
 */
package com.dalnovan.forge.system;

import com.dalnovan.forge.api.ContractAuthorization;
import com.dalnovan.forge.api.event.ContractMaidCapturedEvent;
import com.dalnovan.forge.api.event.ContractMaidManifestedEvent;
import com.dalnovan.forge.compat.tlm.ContractMaidStorage;
import com.dalnovan.forge.compat.tlm.SoulTalismanService;
import com.dalnovan.forge.compat.tlm.TlmEntityAdapter;
import com.dalnovan.forge.compat.tlm.TlmProjectionBaubles;
import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.contract.ContractAnomalyRecoveryService;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.contract.ContractLifecycleService;
import com.dalnovan.forge.system.deployment.ContractProjectionMode;
import com.dalnovan.forge.system.deployment.ContractTransferSafetyService;
import com.dalnovan.forge.system.deployment.ContractWeaponLocator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

/**
 * 注入女仆的部署：CALL 键让主人手中载体里的女仆显现在身旁，再按一次把她连同状态收回载体；
 * 显现期间她佩戴的投影饰品按模式带上载体或主人护甲的投影副本。
 */
public final class InfusedMaidDeploymentSystem {
    /** 两次召唤之间至少间隔的刻数（防止按键连发）。 */
    private static final long CALL_COOLDOWN = 10L;
    private static final String PROJECTION = "DalnoVanProjection";
    /** 投影副本上记着它盖住的女仆自己的物品。 */
    private static final String COVERED = "DalnoVanProjectionCovered";
    private static final List<EquipmentSlot> ARMOR = List.of(EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD);
    /**
     * Maps each player's UUID to the game time of the last press that passed the cooldown; entries
     * are only dropped all at once by clearSession.
     */
    private static final Map<UUID, Long> LAST_CALL = new HashMap<>();

    /** 主人身上绑定该女仆的契约武器；没有时为空物品。 */
    public static ItemStack findBoundWeapon(Player owner, String maid) {
        return ContractWeaponLocator.findBoundWeapon(owner, maid);
    }

    /** CALL 键：收纳的女仆显现，已显现的女仆收回；主手不是本人的有效载体时什么也不做。 */
    public static boolean call(ServerPlayer owner) {
        // Cooldown uses level game time: with CALL_COOLDOWN 10, a press at time 100 blocks presses
        // from 101 to 109 and allows one at 110.
        long now = owner.m_9236_().m_46467_();
        Long last = LAST_CALL.get(owner.m_20148_());
        if (last != null && now - last < CALL_COOLDOWN) return false;
        // The time is recorded before any other check, so a press that fails later still restarts
        // the cooldown.
        LAST_CALL.put(owner.m_20148_(), now);
        ItemStack carrier = owner.m_21205_();
        // Only the main hand is used as the carrier.
        if (!MaidInfusion.isInfused(carrier) || !ContractAuthorization.allows(owner, carrier)) return false;
        String maid = ContractCarrierData.getBoundMaidUUID(carrier);
        // A maid already out in the world takes priority, so the press captures her instead of
        // manifesting a second one.
        Entity out = ContractWeaponLocator.findManifestedMaid(owner, maid);
        if (out != null) return capture(owner, carrier, out);
        // Manifesting also needs the entity data still inside the carrier and mayManifest to
        // agree.
        return MaidInfusion.containsMaid(carrier) && ContractWeaponLocator.mayManifest(owner, maid) && manifest(owner, carrier);
    }

    private static boolean manifest(ServerPlayer owner, ItemStack carrier) {
        CompoundTag data = ContractMaidStorage.read(owner, carrier);
        // The stored data must carry a UUID equal to the carrier's bound maid, so a mismatched
        // entity is not spawned.
        if (data == null || !data.m_128403_("UUID")
                || !data.m_128342_("UUID").toString().equals(ContractCarrierData.getBoundMaidUUID(carrier))) return false;
        Entity maid = ContractLifecycleService.snapshot(owner, data);
        if (maid == null) return false;
        // The offset vector is scaled by 1.5 and only its two horizontal parts are added; the
        // middle coordinate is the owner's own, and her rotation is the owner's plus 180 degrees.
        Vec3 side = owner.m_20154_().m_82490_(1.5);
        maid.m_7678_(owner.m_20185_() + side.f_82479_, owner.m_20186_(), owner.m_20189_() + side.f_82481_, owner.m_146908_() + 180.0F, 0.0F);
        // A full copy of the carrier tag is kept so that a failed spawn can put the cleared entity
        // data back.
        CompoundTag stored = carrier.m_41783_().m_6426_();
        // Clearing before spawning means a successful spawn leaves no stored copy, and a failed
        // one restores the copy with no maid in the world.
        MaidEntityDataCodec.clear(carrier.m_41783_());
        if (!owner.m_284548_().m_7967_(maid)) {
            carrier.m_41751_(stored);
            return false;
        }
        // These steps run only after a successful spawn: the talisman notice, projection if the
        // maid is living, then the manifested event.
        SoulTalismanService.manifested(owner, carrier);
        if (maid instanceof LivingEntity living) project(owner, living, carrier);
        MinecraftForge.EVENT_BUS.post(new ContractMaidManifestedEvent(owner, maid, carrier));
        return true;
    }

    private static boolean capture(ServerPlayer owner, ItemStack carrier, Entity maid) {
        // Dead or non-living entities are left alone and the press reports failure.
        if (!(maid instanceof LivingEntity living) || !living.m_6084_()) return false;
        // Projections are withdrawn before saving so the stored state holds the maid's own items,
        // not phantom copies of the carrier or armor.
        withdraw(living, carrier);
        // If the commit fails the maid stays in the world, with her projections already withdrawn.
        if (!ContractMaidStorage.commit(owner, carrier, TlmEntityAdapter.save(maid))) return false;
        // The flag is set only after the commit succeeded and before the entity is removed, so
        // anything that inspects the removed maid can see it.
        maid.getPersistentData().m_128379_("DalnoVanCoreStorageTransfer", true);
        maid.m_146870_();
        SoulTalismanService.captured(owner, carrier);
        ContractAnomalyRecoveryService.clearRuntime(owner, carrier, maid.m_20149_());
        ContractAnomalyRecoveryService.stored(owner, carrier);
        MinecraftForge.EVENT_BUS.post(new ContractMaidCapturedEvent(owner, maid, carrier));
        return true;
    }

    /** 按女仆饰品的投影模式，把载体（手上）与主人护甲的投影副本盖在她自己的物品上；载体记下投影在外。 */
    private static void project(Player owner, LivingEntity maid, ItemStack carrier) {
        // With NONE nothing is copied and the carrier gets no PROJECTION mark.
        ContractProjectionMode mode = TlmProjectionBaubles.mode(maid);
        if (mode == ContractProjectionMode.NONE) return;
        // The mode name on the carrier records that projections are out; withdraw removes it.
        carrier.m_41784_().m_128359_(PROJECTION, mode.name());
        if (mode.weapon()) maid.m_8061_(EquipmentSlot.MAINHAND, phantom(carrier, maid.m_21205_()));
        if (mode.armor()) {
            for (EquipmentSlot slot : ARMOR) {
                ItemStack worn = owner.getItemBySlot(slot);
                // Empty armor slots on the owner are skipped, so the maid keeps her own item
                // there.
                if (!worn.m_41619_()) maid.m_8061_(slot, phantom(worn, maid.getItemBySlot(slot)));
            }
        }
    }

    /**
     * The copy stores the item it replaces under COVERED; an empty covered stack is saved as well,
     * so withdraw can return the slot to empty.
     */
    private static ItemStack phantom(ItemStack original, ItemStack covered) {
        ItemStack copy = original.m_41777_();
        ContractTransferSafetyService.markProjectionPhantom(copy);
        copy.m_41783_().m_128365_(COVERED, covered.save(new CompoundTag()));
        return copy;
    }

    /** 收回投影：女仆身上的投影副本换回它盖住的她自己的物品，载体不再记着投影。 */
    public static void withdraw(LivingEntity maid, ItemStack carrier) {
        // Every equipment slot is checked, not only the ones project writes, so any phantom the
        // maid holds is swapped back.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack worn = maid.getItemBySlot(slot);
            if (ContractTransferSafetyService.isProjectionPhantom(worn)) maid.m_8061_(slot, ItemStack.m_41712_(worn.m_41783_().m_128469_(COVERED)));
        }
        // The carrier mark is removed even when no phantom was found.
        if (carrier.m_41782_()) carrier.m_41783_().m_128473_(PROJECTION);
    }

    /**
     * Forgets every cooldown, so each player's next press is accepted.
     */
    public static void clearSession() {
        LAST_CALL.clear();
    }

    private InfusedMaidDeploymentSystem() {}
}
