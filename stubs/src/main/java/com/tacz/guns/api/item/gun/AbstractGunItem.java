// Stand-in for TACZ's AbstractGunItem (com.tacz.guns.api.item.gun.AbstractGunItem): a gun whose stack keeps its id
// (GunId), magazine (GunCurrentAmmoCount), chambered round (HasBulletInBarrel) and, on guns that use it, dummy ammo
// (DummyAmmo); it reloads from the shooter's item handler (loose rounds and boxes for its ammo) or from its dummy ammo.
package com.tacz.guns.api.item.gun;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IAmmoBox;
import com.tacz.guns.api.item.IGun;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

public abstract class AbstractGunItem extends Item implements IGun {
    protected AbstractGunItem(Properties properties) { super(properties); }

    private static CompoundTag tag(ItemStack gun) { return gun.m_41784_(); }

    @Override public ResourceLocation getGunId(ItemStack gun) { return ResourceLocation.m_135820_(tag(gun).m_128461_("GunId")); }

    @Override public boolean useInventoryAmmo(ItemStack gun) { return tag(gun).m_128471_("UseInventoryAmmo"); }

    @Override public boolean hasBulletInBarrel(ItemStack gun) { return tag(gun).m_128471_("HasBulletInBarrel"); }

    @Override public void setBulletInBarrel(ItemStack gun, boolean bullet) { tag(gun).m_128379_("HasBulletInBarrel", bullet); }

    @Override public int getCurrentAmmoCount(ItemStack gun) { return tag(gun).m_128451_("GunCurrentAmmoCount"); }

    @Override public void setCurrentAmmoCount(ItemStack gun, int count) { tag(gun).m_128405_("GunCurrentAmmoCount", count); }

    public boolean useDummyAmmo(ItemStack gun) { return tag(gun).m_128441_("DummyAmmo"); }

    public int getDummyAmmoAmount(ItemStack gun) { return Math.max(0, tag(gun).m_128451_("DummyAmmo")); }

    /** The magazine size from the gun's pack entry (0 for an unknown gun). */
    public int getAmmoCapacity(ItemStack gun) {
        return TimelessAPI.getCommonGunIndex(getGunId(gun)).map(index -> index.getGunData().getAmmoAmount()).orElse(0);
    }

    /** Rounds for the gun are at hand: its dummy ammo, or loose rounds or a non-empty box for it in the shooter's inventory. */
    public boolean hasInventoryAmmo(LivingEntity shooter, ItemStack gun, boolean needCheckAmmo) {
        if (!needCheckAmmo) return true;
        if (useDummyAmmo(gun)) return getDummyAmmoAmount(gun) > 0;
        IItemHandler inventory = shooter.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        for (int slot = 0; inventory != null && slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (stack.m_41720_() instanceof IAmmo ammo && ammo.isAmmoOfGun(gun, stack)) return true;
            if (stack.m_41720_() instanceof IAmmoBox box && box.isAmmoBoxOfGun(gun, stack) && box.getAmmoCount(stack) > 0) return true;
        }
        return false;
    }

    /**
     * The reload (this stand-in's reload is one step, with no animation): when the magazine has room and rounds are at
     * hand, takes what it lacks from the gun's dummy ammo or the shooter's inventory and loads it. Says whether it loaded any.
     */
    public boolean canReload(LivingEntity shooter, ItemStack gun) {
        int loaded = getCurrentAmmoCount(gun);
        int needed = getAmmoCapacity(gun) - loaded;
        if (needed <= 0 || !hasInventoryAmmo(shooter, gun, true)) return false;
        // TACZ's canReload only checks whether a reload can happen, but this one also takes the
        // rounds and loads them.
        int taken = useDummyAmmo(gun) ? findAndExtractDummyAmmo(gun, needed)
                : findAndExtractInventoryAmmo(shooter.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null), gun, needed);
        setCurrentAmmoCount(gun, loaded + taken);
        return taken > 0;
    }

    /** Takes up to {@code needed} rounds from loose ammo and boxes for the gun, slot by slot; returns how many. */
    public int findAndExtractInventoryAmmo(IItemHandler inventory, ItemStack gun, int needed) {
        int taken = 0;
        for (int slot = 0; inventory != null && slot < inventory.getSlots() && taken < needed; slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (stack.m_41720_() instanceof IAmmo ammo && ammo.isAmmoOfGun(gun, stack)) {
                taken += inventory.extractItem(slot, needed - taken, false).m_41613_();
            } else if (stack.m_41720_() instanceof IAmmoBox box && box.isAmmoBoxOfGun(gun, stack)) {
                int take = Math.min(box.getAmmoCount(stack), needed - taken);
                box.setAmmoCount(stack, box.getAmmoCount(stack) - take);
                taken += take;
            }
        }
        return taken;
    }

    /** Takes up to {@code needed} rounds of the gun's dummy ammo; returns how many. */
    public int findAndExtractDummyAmmo(ItemStack gun, int needed) {
        int taken = Math.max(0, Math.min(needed, getDummyAmmoAmount(gun)));
        tag(gun).m_128405_("DummyAmmo", getDummyAmmoAmount(gun) - taken);
        return taken;
    }
}
