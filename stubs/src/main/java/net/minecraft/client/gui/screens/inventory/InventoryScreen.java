// Stand-in for Minecraft's InventoryScreen (net.minecraft.client.gui.screens.inventory): only what maid_weapon calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** The player's inventory screen, showing the player's open menu. */
public class InventoryScreen extends Screen {
    private final AbstractContainerMenu menu;

    public InventoryScreen(Player player) {
        super(Component.m_237115_("container.crafting"));
        menu = player.f_36096_;
    }

    public AbstractContainerMenu m_6262_() {
        return menu;
    }
}
