// Stand-in for Minecraft's ResultContainer (net.minecraft.world.inventory.ResultContainer): the one-slot crafting result.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class ResultContainer extends SimpleContainer {
    public ResultContainer() { super(1); }
}
