package com.dalnovan.forge.system.fox;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * 狐灵身份在物品上的位置：驻留在武器（{@code DalnoVanFoxSpirit}），或封入魂符
 * （{@code DalnoVanFoxSoulSeal{Spirit, Contract}}）。身份含 SpiritId、OwnerUUID、Origin（诞生之刀）与 Generation。
 */
public final class FoxSpiritState {
    public static final String RESIDENT = "DalnoVanFoxSpirit";
    public static final String SEAL = "DalnoVanFoxSoulSeal";

    /** A copy of the fox spirit residing in the weapon, empty when none. */
    public static CompoundTag resident(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128469_(RESIDENT).m_6426_() : new CompoundTag();
    }

    public static boolean hasResident(ItemStack stack) {
        return !resident(stack).m_128456_();
    }

    public static boolean isSeal(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128425_(SEAL, 10);
    }

    /** A copy of the fox spirit sealed in a soul talisman, empty when none. */
    public static CompoundTag sealed(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128469_(SEAL).m_128469_("Spirit").m_6426_() : new CompoundTag();
    }

    public static boolean valid(CompoundTag identity) {
        return !identity.m_128461_("SpiritId").isBlank() && identity.m_128403_("OwnerUUID") && identity.m_128403_("Origin");
    }

    /** The resident spirit lives in the blade it was born in. */
    public static boolean isOriginalHome(ItemStack stack) {
        CompoundTag identity = resident(stack);
        return valid(identity) && stack.m_41783_().m_128403_("DalnoVanFoxOrigin")
                && identity.m_128342_("Origin").equals(stack.m_41783_().m_128342_("DalnoVanFoxOrigin"));
    }

    private FoxSpiritState() {}
}
