// Stand-in for Minecraft's Heightmap (net.minecraft.world.level.levelgen.Heightmap): the heightmap kinds asked for.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG
    }

    private Heightmap() {
    }
}
