// Stand-in for Minecraft's FogType (net.minecraft.world.level.material.FogType): only what maid_weapon calls.
package net.minecraft.world.level.material;

/** What the camera is in: air (NONE) or a fluid or powder snow. */
public enum FogType {
    LAVA, WATER, POWDER_SNOW, NONE
}
