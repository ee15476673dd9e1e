// Stand-in for Minecraft's AbstractContainerMenu (net.minecraft.world.inventory.AbstractContainerMenu): slots and the carried stack.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    /** containerId */
    public final int f_38840_;
    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** getSlot */
    public Slot m_38853_(int index) { return f_38839_.get(index); }

    /** getCarried */
    public ItemStack m_142621_() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    /** clickMenuButton: a button of the menu was pressed; nothing happens by default. */
    public boolean m_6366_(Player player, int id) { return false; }

    /** quickMoveStack (shift-click) */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** broadcastChanges: slots are shared in this process, so there is nothing to send. */
    public void m_38946_() {
    }

    /** sendAllDataToRemote: the client reads the same slots in this process, so there is nothing to resend. */
    public void m_182423_() {
    }

    /**
     * clicked: PICKUP picks the slot's stack up, puts the carried one down, merges or swaps them; QUICK_MOVE runs
     * quickMoveStack; SWAP swaps the slot's stack with hotbar slot {@code button}. A stack the slot refuses stays.
     */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        ItemStack there = slot.m_7993_();
        if (type == ClickType.QUICK_MOVE) {
            if (slot.mayPickup(player)) m_7648_(player, slotId);
        } else if (type == ClickType.SWAP) {
            ItemStack hotbar = player.m_150109_().m_8020_(button);
            if (slot.mayPickup(player) && (hotbar.m_41619_() || slot.m_5857_(hotbar))) {
                player.m_150109_().m_6836_(button, there);
                slot.m_5852_(hotbar);
            }
        } else if (carried.m_41619_()) {
            if (there.m_41619_() || !slot.mayPickup(player)) return;
            carried = there;
            slot.m_5852_(ItemStack.f_41583_);
        } else if (slot.m_5857_(carried)) {
            int limit = slot.getMaxStackSize(carried);
            if (there.m_41619_()) {
                slot.m_5852_(carried.split(limit));
            } else if (ItemStack.isSameItemSameTags(there, carried)) {
                int move = Math.min(carried.m_41613_(), limit - there.m_41613_());
                there.grow(move);
                carried.m_41774_(move);
                slot.m_6654_();
            } else if (carried.m_41613_() <= limit && slot.mayPickup(player)) {
                slot.m_5852_(carried);
                carried = there;
            }
        }
    }

    /** removed: the menu closes; the carried stack goes back to the player. */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) player.m_150109_().placeItemBackInInventory(carried);
        carried = ItemStack.f_41583_;
    }

    /** clearContainer: every stack of the container goes back to the player. */
    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            container.m_6836_(i, ItemStack.f_41583_);
            if (!stack.m_41619_()) player.m_150109_().placeItemBackInInventory(stack);
        }
    }

    /** stillValid: the block is still there and the player within 8 blocks of it. */
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.m_8055_(pos).is(block) && player.m_20238_(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5)) <= 64.0, true);
    }

    /** moveItemStackTo: merges into matching stacks, then fills empty slots, in [from, to) (backwards if reverse). */
    protected boolean m_38903_(ItemStack stack, int from, int to, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = reverse ? to - 1 : from; reverse ? i >= from : i < to; i += reverse ? -1 : 1) {
                if (stack.m_41619_()) break;
                Slot slot = f_38839_.get(i);
                ItemStack there = slot.m_7993_();
                int limit = slot.getMaxStackSize(stack);
                if (pass == 0 && !there.m_41619_() && ItemStack.isSameItemSameTags(stack, there) && there.m_41613_() < limit) {
                    int move = Math.min(stack.m_41613_(), limit - there.m_41613_());
                    there.grow(move);
                    stack.m_41774_(move);
                    slot.m_6654_();
                    moved = true;
                } else if (pass == 1 && there.m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.split(limit));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
