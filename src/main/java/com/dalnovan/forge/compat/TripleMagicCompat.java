/*
 * Treats a stack as a phantom exactly when ContractProjectionIdentity calls it a contract
 * projection, with no mod-loaded check.
 */
package com.dalnovan.forge.compat;

import net.minecraft.world.item.ItemStack;

/** 幻影物品的判定：契约投影出来的副本只存在于女仆身上，不能落进世界。 */
public final class TripleMagicCompat {
    public static boolean isPhantom(ItemStack stack) {
        return ContractProjectionIdentity.isProjection(stack);
    }

    private TripleMagicCompat() {}
}
