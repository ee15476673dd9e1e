// Stand-in for TACZ's ammo box (com.tacz.guns.item.AmmoBoxItem): AmmoId and AmmoCount on the stack; creative boxes never run out.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IAmmoBox;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AmmoBoxItem extends Item implements IAmmoBox {
    public AmmoBoxItem() { super(new Item.Properties().m_41487_(1)); }

    @Override
    public int getAmmoCount(ItemStack box) {
        if (isCreative(box) || isAllTypeCreative(box)) return Integer.MAX_VALUE;
        return box.m_41782_() ? box.m_41783_().m_128451_("AmmoCount") : 0;
    }

    @Override
    public void setAmmoCount(ItemStack box, int count) {
        if (!isCreative(box) && !isAllTypeCreative(box)) box.m_41784_().m_128405_("AmmoCount", Math.max(0, count));
    }

    @Override
    public void setAmmoId(ItemStack box, ResourceLocation ammoId) {
        box.m_41784_().m_128359_("AmmoId", ammoId.toString());
    }

    @Override
    public boolean isCreative(ItemStack box) { return box.m_41782_() && box.m_41783_().m_128471_("Creative"); }

    @Override
    public boolean isAllTypeCreative(ItemStack box) { return box.m_41782_() && box.m_41783_().m_128471_("AllTypeCreative"); }

    @Override
    public boolean isAmmoBoxOfGun(ItemStack gun, ItemStack box) {
        return isAllTypeCreative(box) || AmmoItem.fits(gun, box);
    }
}
