package com.dalnovan.forge.compat;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/** TACZ（永恒枪械工坊）兼容入口，不引用 TACZ 的类：女仆手中的枪是否为契约投影。 */
public final class TaczCompat {
    public static boolean isProjection(ItemStack gun) {
        return ModList.get().isLoaded("tacz") && ContractProjectionIdentity.isProjection(gun);
    }

    private TaczCompat() {}
}
