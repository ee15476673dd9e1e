// Stand-in for TACZ's TimelessAPI (com.tacz.guns.api.TimelessAPI): the loaded gun packs' gun indexes by gun id.
package com.tacz.guns.api;

import com.tacz.guns.resource.index.CommonGunIndex;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUNS = new HashMap<>();

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(gunId == null ? null : GUNS.get(gunId));
    }

    /** A gun pack's gun, as the pack loader adds it. */
    public static void registerGun(ResourceLocation gunId, CommonGunIndex index) {
        GUNS.put(gunId, index);
    }

    private TimelessAPI() {}
}
