// Stand-in for TACZ's DefaultAssets (com.tacz.guns.api.DefaultAssets): the ammo id of an emptied box.
package com.tacz.guns.api;

import net.minecraft.resources.ResourceLocation;

public final class DefaultAssets {
    public static final ResourceLocation EMPTY_AMMO_ID = new ResourceLocation("tacz", "empty");

    private DefaultAssets() {}
}
