// Stand-in for FML's FMLEnvironment (net.minecraftforge.fml.loading.FMLEnvironment): set once by the ModLoader.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }
}
