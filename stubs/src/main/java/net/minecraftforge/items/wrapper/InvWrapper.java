// Stand-in for Forge's InvWrapper (net.minecraftforge.items.wrapper.InvWrapper): a Container seen as an item handler.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class InvWrapper implements IItemHandler {
    private final Container inv;

    public InvWrapper(Container inv) { this.inv = inv; }

    @Override public int getSlots() { return inv.m_6643_(); }

    @Override public ItemStack getStackInSlot(int slot) { return inv.m_8020_(slot); }

    /** Merges into an empty or like stack, up to the container's limit. */
    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack here = inv.m_8020_(slot);
        if (stack.m_41619_() || !here.m_41619_() && !ItemStack.isSameItemSameTags(here, stack)) return stack;
        int move = Math.min(stack.m_41613_(), Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - here.m_41613_());
        if (move <= 0) return stack;
        if (!simulate) {
            if (here.m_41619_()) inv.m_6836_(slot, stack.m_41777_().split(move));
            else here.grow(move);
            inv.m_6596_();
        }
        ItemStack rest = stack.m_41777_();
        rest.m_41774_(move);
        return rest;
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack here = inv.m_8020_(slot);
        if (amount <= 0 || here.m_41619_()) return ItemStack.f_41583_;
        if (simulate) return here.m_41777_().split(amount);
        ItemStack taken = here.split(amount);
        inv.m_6596_();
        return taken;
    }

    @Override public int getSlotLimit(int slot) { return inv.getMaxStackSize(); }

    /**
     * This is always true, and insertItem never asks the container either, whereas Forge's wrapper
     * accepts only what the container allows in that slot.
     */
    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }
}
