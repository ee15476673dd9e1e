// Stand-in for Minecraft's CraftingContainer (net.minecraft.world.inventory.CraftingContainer): a crafting grid.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public interface CraftingContainer extends Container {
}
