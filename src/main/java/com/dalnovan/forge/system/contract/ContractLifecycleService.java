package com.dalnovan.forge.system.contract;

import com.dalnovan.forge.api.event.ContractMaidCapturedEvent;
import com.dalnovan.forge.compat.tlm.ContractMaidStorage;
import com.dalnovan.forge.compat.tlm.SoulTalismanService;
import com.dalnovan.forge.compat.tlm.TlmEntityAdapter;
import com.dalnovan.forge.item.MaidInfusion;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

/** 注入台的两个方向：魂符中的女仆注入武器，武器中的女仆取回到空魂符。 */
public final class ContractLifecycleService {
    /** Moves the maid of a filled slab into an uninfused weapon (the weapon is changed in place). */
    public static boolean infuseFromFilm(Player player, ItemStack film, ItemStack weapon) {
        if (!SoulTalismanService.importAllowed(player, film)
                || !MaidInfusion.isWeapon(weapon) || MaidInfusion.isInfused(weapon)) return false;
        // A copy of the slab's maid data is stored, so it does not depend on what later happens to
        // the slab.
        CompoundTag maid = film.m_41783_().m_128469_("MaidInfo").m_6426_();
        // If the commit fails, the slab is left untouched. It is marked imported only after the
        // weapon holds the maid.
        if (!ContractMaidStorage.commit(player, weapon, maid)) return false;
        SoulTalismanService.imported(player, film, weapon);
        // Listeners get a snapshot rebuilt from what storage now holds, not from the slab's data.
        MinecraftForge.EVENT_BUS.post(new ContractMaidCapturedEvent(player, snapshot(player, ContractMaidStorage.read(player, weapon)), weapon));
        return true;
    }

    /** A filled slab holding the weapon's stored maid, or empty when not allowed; the caller clears the weapon. */
    public static ItemStack extractToFilm(Player player, ItemStack weapon, ItemStack film) {
        // This runs only on the server, and only for a single empty slab that this player may use
        // with the weapon.
        if (player.m_9236_().f_46443_ || !SoulTalismanService.authorizes(player, weapon)
                || !MaidInfusion.containsMaid(weapon) || !SoulTalismanService.empty(film) || film.m_41613_() != 1) {
            return ItemStack.f_41583_;
        }
        CompoundTag maid = ContractMaidStorage.read(player, weapon);
        // The stored maid's UUID must equal the weapon's bound UUID, so a record for another maid
        // is never exported.
        if (maid == null || !maid.m_128403_("UUID")
                || !maid.m_128342_("UUID").toString().equals(ContractCarrierData.getBoundMaidUUID(weapon))) {
            return ItemStack.f_41583_;
        }
        CompoundTag forgeData = maid.m_128469_("ForgeData");
        // An intrinsic spirit stays with its weapon.
        if (!forgeData.m_128461_("DalnoVanEmbeddedSpirit").isEmpty()
                || !weapon.m_41783_().m_128461_("DalnoVanEmbeddedSpirit").isEmpty()) return ItemStack.f_41583_;
        // The binding id stays behind; the slab never carries it.
        forgeData.m_128473_("DalnoVanBindingId");
        // The slab gets the maid back as she went in: no ForgeData left empty by the binding.
        if (forgeData.m_128456_()) maid.m_128473_("ForgeData");
        else maid.m_128365_("ForgeData", forgeData);
        ItemStack filled = new ItemStack(BuiltInRegistries.f_257033_
                .m_7745_(new ResourceLocation("touhou_little_maid:smart_slab_has_maid")));
        // If the filled slab item is unregistered, the empty stack is returned and no export is
        // recorded.
        if (filled.m_41619_()) return filled;
        filled.m_41784_().m_128365_("MaidInfo", maid);
        // The export is recorded only after the slab holds the maid.
        SoulTalismanService.exported(player, weapon, filled);
        return filled;
    }

    /** The captured maid as an entity outside the world, for event listeners. */
    public static Entity snapshot(Player player, CompoundTag maid) {
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(TlmEntityAdapter.MAID_TYPE));
        Entity entity = type == null ? null : type.m_20615_(player.m_9236_());
        if (!TlmEntityAdapter.isMaidEntity(entity)) return null;
        // The entity is built from the full stored tag but is never added to the level.
        entity.load(maid);
        return entity;
    }

    private ContractLifecycleService() {}
}
