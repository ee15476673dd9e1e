// Stand-in for Forge's EntityEquipmentInvWrapper (net.minecraftforge.items.wrapper.EntityEquipmentInvWrapper): a living
// entity's equipment slots seen as an item handler, as hoppers and other mods reach a mob's or player's gear.
package net.minecraftforge.items.wrapper;

import java.util.List;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class EntityEquipmentInvWrapper implements IItemHandler {
    protected final LivingEntity entity;
    protected final List<EquipmentSlot> slots;

    public EntityEquipmentInvWrapper(LivingEntity entity, List<EquipmentSlot> slots) {
        this.entity = entity;
        this.slots = slots;
    }

    @Override public int getSlots() {
        return slots.size();
    }

    @Override public ItemStack getStackInSlot(int slot) {
        return entity.getItemBySlot(slots.get(slot));
    }

    /** An empty equipment slot takes up to its limit. */
    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (!getStackInSlot(slot).m_41619_()) return stack;
        ItemStack rest = stack.m_41777_();
        ItemStack moved = rest.split(getSlotLimit(slot));
        if (!simulate) entity.m_8061_(slots.get(slot), moved);
        return rest;
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack current = getStackInSlot(slot);
        ItemStack taken = (simulate ? current.m_41777_() : current).split(amount);
        if (!simulate) entity.m_8061_(slots.get(slot), current);
        return taken;
    }

    /** A hand holds a stack, an armour slot one item. */
    @Override public int getSlotLimit(int slot) {
        return slots.get(slot) == EquipmentSlot.MAINHAND || slots.get(slot) == EquipmentSlot.OFFHAND ? 64 : 1;
    }

    @Override public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }
}
