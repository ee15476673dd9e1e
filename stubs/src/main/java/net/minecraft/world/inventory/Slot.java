// Stand-in for Minecraft's Slot (net.minecraft.world.inventory.Slot): one container slot shown in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    /** container */
    public final Container f_40218_;
    private final int slot;
    /** The slot's number in its menu. */
    public int index;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
    }

    public boolean mayPickup(Player player) { return true; }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) { return true; }

    /** getMaxStackSize */
    public int m_6641_() { return f_40218_.getMaxStackSize(); }

    public int getMaxStackSize(ItemStack stack) { return Math.min(m_6641_(), stack.getMaxStackSize()); }

    /** hasItem */
    public boolean m_6657_() { return !m_7993_().m_41619_(); }

    /** getItem */
    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }

    /** set */
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    /** setChanged */
    public void m_6654_() { f_40218_.m_6596_(); }
}
