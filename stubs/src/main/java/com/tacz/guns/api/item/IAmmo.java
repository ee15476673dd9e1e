// Stand-in for TACZ's IAmmo (com.tacz.guns.api.item.IAmmo): loose rounds of one ammo id.
package com.tacz.guns.api.item;

import net.minecraft.world.item.ItemStack;

public interface IAmmo {
    /** The rounds are of the ammo the gun's pack entry takes. */
    boolean isAmmoOfGun(ItemStack gun, ItemStack ammo);
}
