// Stand-in for TACZ's IAmmoBox (com.tacz.guns.api.item.IAmmoBox): a box holding a count of rounds of one ammo id.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IAmmoBox {
    int getAmmoCount(ItemStack box);

    void setAmmoCount(ItemStack box, int count);

    void setAmmoId(ItemStack box, ResourceLocation ammoId);

    /** A creative box never runs out of its ammo. */
    boolean isCreative(ItemStack box);

    /** An all-type creative box never runs out and fits every gun. */
    boolean isAllTypeCreative(ItemStack box);

    boolean isAmmoBoxOfGun(ItemStack gun, ItemStack box);
}
