// Stand-in for Forge's ForgeCapabilities (net.minecraftforge.common.capabilities.ForgeCapabilities): the built-in capabilities.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

public final class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("forge:item_handler");

    private ForgeCapabilities() {}
}
