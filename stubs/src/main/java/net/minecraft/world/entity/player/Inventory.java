// Stand-in for Minecraft's Inventory (net.minecraft.world.entity.player.Inventory): a player's 36 main slots (hotbar 0–8),
// armour at 36–39 (feet to head) and the off hand at 40.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public final class Inventory implements Container {
    private final ItemStack[] items = new ItemStack[41];
    /** player */
    public final Player f_35978_;
    /** selected: the main hand slot. */
    public int f_35977_;

    public Inventory(Player player) {
        f_35978_ = player;
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return items.length; }

    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }

    @Override public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }

    /** Merges the stack into the main slots (like stacks first, then empty ones); false when some is left. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
                if (pass == 0 && !items[i].m_41619_() && ItemStack.isSameItemSameTags(items[i], stack)) {
                    int move = Math.min(stack.m_41613_(), items[i].getMaxStackSize() - items[i].m_41613_());
                    items[i].grow(move);
                    stack.m_41774_(move);
                } else if (pass == 1 && items[i].m_41619_()) {
                    items[i] = stack.split(stack.getMaxStackSize());
                }
            }
        }
        return stack.m_41619_();
    }

    /** Adds the stack, dropping what does not fit at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack)) f_35978_.m_9236_().m_7967_(new ItemEntity(f_35978_.m_9236_(), f_35978_.m_20185_(), f_35978_.m_20186_(), f_35978_.m_20189_(), stack));
    }
}
