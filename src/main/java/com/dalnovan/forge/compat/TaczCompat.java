/*
 * Answers TACZ gun questions without loading TACZ classes unless the mod "tacz" is present. The
 * `&&` short-circuits, so TaczLoadedCompat is only touched once TACZ is loaded.
 */
package com.dalnovan.forge.compat;

import com.dalnovan.forge.compat.tacz.TaczLoadedCompat;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/** TACZ（永恒枪械工坊）兼容入口，不引用 TACZ 的类：枪能否承载契约、女仆手中的枪是否为契约投影。 */
public final class TaczCompat {
    /** TACZ 已加载时，TACZ 的枪是契约载体。 */
    public static boolean isGun(ItemStack stack) {
        return ModList.get().isLoaded("tacz") && TaczLoadedCompat.isGun(stack);
    }

    /**
     * True only when TACZ is loaded and ContractProjectionIdentity marks this stack as a contract
     * projection.
     */
    public static boolean isProjection(ItemStack gun) {
        return ModList.get().isLoaded("tacz") && ContractProjectionIdentity.isProjection(gun);
    }

    private TaczCompat() {}
}
