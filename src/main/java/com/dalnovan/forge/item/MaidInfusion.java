/*
 * Answers three nested questions about a stack: whether it can carry a contract, whether a maid is
 * bound to it, and whether that bound maid is currently stored inside it. containsMaid implies
 * isInfused, and both read their fields through ContractCarrierData.
 */
package com.dalnovan.forge.item;

import com.dalnovan.common.data.DalnoVanData;
import com.dalnovan.forge.compat.SlashBladeCompat;
import com.dalnovan.forge.compat.TaczCompat;
import com.dalnovan.forge.system.contract.ContractCarrierData;

import net.minecraft.world.item.ItemStack;

/** 女仆注入状态：能承载契约的武器、已结契、女仆收纳在武器内。 */
public final class MaidInfusion {
    private MaidInfusion() {}

    /** 本模组的女仆武器、拔刀剑（SlashBlade），或 TACZ 的枪。 */
    public static boolean isWeapon(ItemStack stack) {
        // Null and empty stacks are rejected before the compat checks receive them.
        if (stack == null || stack.m_41619_()) return false;
        return stack.m_41720_() instanceof DalnoVanItem || SlashBladeCompat.isSlashBlade(stack) || TaczCompat.isGun(stack);
    }

    /** 载体已绑定女仆（女仆可能在武器内，也可能已显现）。 */
    public static boolean isInfused(ItemStack stack) {
        return ContractCarrierData.getBoundMaidUUID(stack) != null;
    }

    /** 已绑定且女仆实体数据存放在武器内。 */
    public static boolean containsMaid(ItemStack stack) {
        return isInfused(stack) && ContractCarrierData.hasMaidEntityData(stack);
    }

    /**
     * Delegates to ContractCarrierData.getMaidData, which gives a fresh empty model for a null or
     * untagged stack.
     */
    public static DalnoVanData data(ItemStack stack) {
        return ContractCarrierData.getMaidData(stack);
    }
}
