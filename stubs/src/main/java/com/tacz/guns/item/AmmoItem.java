// Stand-in for TACZ's ammo item (com.tacz.guns.item.AmmoItem): loose rounds whose ammo id is the stack's AmmoId.
package com.tacz.guns.item;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IGun;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AmmoItem extends Item implements IAmmo {
    public AmmoItem() { super(new Item.Properties()); }

    /** The stack's AmmoId is the ammo the gun's pack entry takes. */
    static boolean fits(ItemStack gun, ItemStack stack) {
        IGun api = IGun.getIGunOrNull(gun);
        ResourceLocation wanted = api == null ? null : TimelessAPI.getCommonGunIndex(api.getGunId(gun))
                .map(index -> index.getGunData().getAmmoId()).orElse(null);
        return wanted != null && stack.m_41782_() && wanted.toString().equals(stack.m_41783_().m_128461_("AmmoId"));
    }

    @Override
    public boolean isAmmoOfGun(ItemStack gun, ItemStack ammo) { return fits(gun, ammo); }
}
