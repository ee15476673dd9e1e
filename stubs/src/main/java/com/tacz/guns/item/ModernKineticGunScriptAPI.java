// Stand-in for TACZ's ModernKineticGunScriptAPI (com.tacz.guns.item.ModernKineticGunScriptAPI): what a gun's script
// does with the gun stack it runs for; here, firing one round.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;

import net.minecraft.world.item.ItemStack;

public class ModernKineticGunScriptAPI {
    private ItemStack itemStack;

    public void setItemStack(ItemStack itemStack) { this.itemStack = itemStack; }

    /** Spends one round: the chambered one if any, else one from the magazine; false when the gun is empty. */
    public boolean reduceAmmoOnce() {
        IGun gun = IGun.getIGunOrNull(itemStack);
        if (gun == null) return false;
        if (gun.hasBulletInBarrel(itemStack)) {
            gun.setBulletInBarrel(itemStack, false);
            return true;
        }
        int count = gun.getCurrentAmmoCount(itemStack);
        if (count <= 0) return false;
        gun.setCurrentAmmoCount(itemStack, count - 1);
        return true;
    }
}
