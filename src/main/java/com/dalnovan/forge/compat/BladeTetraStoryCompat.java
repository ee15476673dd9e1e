/*
 * Detects the Blade Tetra story blade by its translation key. It checks first that blade_tetra is
 * loaded, so the SlashBlade lookup is skipped when it is not.
 */
package com.dalnovan.forge.compat;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/** Blade Tetra 的故事名刀：是否加载，载体是否为“晓”（SlashBlade 名刀 {@code item.blade_tetra.akatsuki}）。 */
public final class BladeTetraStoryCompat {
    private static final String AKATSUKI = "item.blade_tetra.akatsuki";

    public static boolean isLoaded() {
        return ModList.get().isLoaded("blade_tetra");
    }

    public static boolean isAkatsuki(ItemStack carrier) {
        return isLoaded() && SlashBladeCompat.isNamedBlade(carrier, AKATSUKI);
    }

    private BladeTetraStoryCompat() {}
}
