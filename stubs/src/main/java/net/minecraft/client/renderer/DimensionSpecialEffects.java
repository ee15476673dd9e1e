// Stand-in for Minecraft's DimensionSpecialEffects (net.minecraft.client.renderer): only what maid_weapon calls.
package net.minecraft.client.renderer;

/** How a dimension's sky looks: the stand-in keeps the kind only. */
public abstract class DimensionSpecialEffects {
    public static class OverworldEffects extends DimensionSpecialEffects {
    }

    public static class EndEffects extends DimensionSpecialEffects {
    }
}
