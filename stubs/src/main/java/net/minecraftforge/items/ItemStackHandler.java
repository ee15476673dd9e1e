// Stand-in for Forge's ItemStackHandler (net.minecraftforge.items.ItemStackHandler): a fixed number of item slots.
package net.minecraftforge.items;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    protected final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    @Override public int getSlots() { return stacks.length; }

    @Override public ItemStack getStackInSlot(int slot) { return stacks[slot]; }

    public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack; }

    /** Merges into an empty or like stack, up to the slot's limit. */
    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack here = stacks[slot];
        if (stack.m_41619_() || !isItemValid(slot, stack) || !here.m_41619_() && !ItemStack.isSameItemSameTags(here, stack)) return stack;
        int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize());
        int move = Math.min(stack.m_41613_(), limit - here.m_41613_());
        if (move <= 0) return stack;
        // No change hook runs here, in setStackInSlot or in extractItem, whereas Forge's handler
        // calls onContentsChanged for each change.
        if (!simulate) {
            if (here.m_41619_()) stacks[slot] = stack.m_41777_().split(move);
            else here.grow(move);
        }
        ItemStack rest = stack.m_41777_();
        rest.m_41774_(move);
        return rest;
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack here = stacks[slot];
        if (amount <= 0 || here.m_41619_()) return ItemStack.f_41583_;
        return simulate ? here.m_41777_().split(amount) : here.split(amount);
    }

    @Override public int getSlotLimit(int slot) { return 64; }

    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }

    /** The non-empty slots as {@code Items} (each with its {@code Slot}) and the {@code Size}. */
    public CompoundTag serializeNBT() {
        ListTag items = new ListTag();
        for (int slot = 0; slot < stacks.length; slot++) {
            if (stacks[slot].m_41619_()) continue;
            CompoundTag item = stacks[slot].save(new CompoundTag());
            item.m_128405_("Slot", slot);
            items.add(item);
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Size", stacks.length);
        tag.m_128365_("Items", items);
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        // The stored Size is ignored, so the handler keeps its own slot count, whereas Forge's
        // handler resizes to Size first.
        Arrays.fill(stacks, ItemStack.f_41583_);
        for (Tag entry : tag.m_128437_("Items", 10)) {
            CompoundTag item = (CompoundTag) entry;
            int slot = item.m_128451_("Slot");
            if (slot >= 0 && slot < stacks.length) stacks[slot] = ItemStack.m_41712_(item);
        }
    }
}
