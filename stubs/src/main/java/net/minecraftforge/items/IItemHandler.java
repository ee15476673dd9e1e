// Stand-in for Forge's IItemHandler (net.minecraftforge.items.IItemHandler): a read view of an inventory's slots.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);
}
