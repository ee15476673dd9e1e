// Stand-in for TACZ's GunData (com.tacz.guns.resource.pojo.data.gun.GunData): the gun's ammo, magazine size and bolt.
package com.tacz.guns.resource.pojo.data.gun;

import net.minecraft.resources.ResourceLocation;

public final class GunData {
    private final ResourceLocation ammoId;
    private final int ammoAmount;
    private final Bolt bolt;

    public GunData(ResourceLocation ammoId, int ammoAmount, Bolt bolt) {
        this.ammoId = ammoId;
        this.ammoAmount = ammoAmount;
        this.bolt = bolt;
    }

    public ResourceLocation getAmmoId() { return ammoId; }

    public int getAmmoAmount() { return ammoAmount; }

    public Bolt getBolt() { return bolt; }
}
