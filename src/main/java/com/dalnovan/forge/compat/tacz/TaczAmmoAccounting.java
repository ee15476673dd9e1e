/*
 * Keeps a count of paid rounds in the tag of projection guns. purchased adds rounds to it; loaded
 * counts rounds in the gun; spent subtracts the rounds that left the gun since an earlier loaded
 * reading. The count never goes below zero and never passes Integer.MAX_VALUE.
 */
package com.dalnovan.forge.compat.tacz;

import com.dalnovan.forge.compat.TaczCompat;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.Bolt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class TaczAmmoAccounting {
    /**
     * Tag key for the paid-round count.
     */
    static final String PAID = "DalnoVanTaczPaidAmmo";
    static final String TRACKED = "DalnoVanTaczAmmoTracked";

    public static void purchased(ItemStack gun, int rounds) {
        // Non-projection guns and zero or negative purchases leave the tag unchanged.
        if (!TaczCompat.isProjection(gun) || rounds <= 0) return;
        IGun api = IGun.getIGunOrNull(gun);
        if (api != null && api.useInventoryAmmo(gun)) {
            CommonGunIndex index = TimelessAPI.getCommonGunIndex(api.getGunId(gun)).orElse(null);
            // For guns that feed from inventory ammo, nothing is recorded if a round is already
            // chambered, the gun index is missing, or the bolt is open.
            if (api.hasBulletInBarrel(gun) || index == null || index.getGunData().getBolt() == Bolt.OPEN_BOLT) return;
        }
        CompoundTag tag = gun.m_41784_();
        // Summed as a long and clamped: stored Integer.MAX_VALUE − 1 plus 10 rounds stays at
        // Integer.MAX_VALUE; a negative stored value counts as 0.
        tag.m_128405_(PAID, (int) Math.min(Integer.MAX_VALUE,
                (long) Math.max(0, tag.m_128451_(PAID)) + rounds));
    }

    /**
     * Magazine rounds plus one if a round is chambered: 30 in the magazine with one chambered
     * gives 31; a non-gun gives 0.
     */
    public static int loaded(ItemStack gun) {
        IGun api = IGun.getIGunOrNull(gun);
        return api == null ? 0 : api.getCurrentAmmoCount(gun) + (api.hasBulletInBarrel(gun) ? 1 : 0);
    }

    public static void spent(ItemStack gun, int before) {
        if (!TaczCompat.isProjection(gun)) return;
        // before must come from loaded on the same gun; a reading of 31 followed by 28 now gives 3
        // used, and a rise gives 0.
        int used = Math.max(0, before - loaded(gun));
        CompoundTag tag = gun.m_41784_();
        // Subtracting 3 from a stored 2 floors at 0 rather than going negative.
        tag.m_128405_(PAID, Math.max(0, tag.m_128451_(PAID) - used));
    }

    private TaczAmmoAccounting() {}
}
