/*
 * Compat-facing alias for the projection phantom test. It delegates straight to
 * ContractTransferSafetyService.isProjectionPhantom with no other checks.
 */
package com.dalnovan.forge.compat;

import com.dalnovan.forge.system.deployment.ContractTransferSafetyService;

import net.minecraft.world.item.ItemStack;

/** 投影身份：女仆饰品投影出来的幻影副本（武器或护甲），不是真正的物品。 */
public final class ContractProjectionIdentity {
    public static boolean isProjection(ItemStack stack) {
        return ContractTransferSafetyService.isProjectionPhantom(stack);
    }

    private ContractProjectionIdentity() {}
}
