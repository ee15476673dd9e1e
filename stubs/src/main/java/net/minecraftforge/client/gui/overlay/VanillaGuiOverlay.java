// Stand-in for Forge's VanillaGuiOverlay (net.minecraftforge.client.gui.overlay): only what maid_weapon calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** The vanilla HUD parts, in drawing order; the stand-in draws nothing for them. */
public enum VanillaGuiOverlay {
    PLAYER_HEALTH("player_health"), ARMOR_LEVEL("armor_level"), FOOD_LEVEL("food_level"), CHAT_PANEL("chat_panel");

    private final ResourceLocation id;

    VanillaGuiOverlay(String path) {
        id = new ResourceLocation("minecraft", path);
    }

    public ResourceLocation id() {
        return id;
    }
}
