// Stand-in for Touhou Little Maid's maid entity (touhou_little_maid:maid): owner, bauble inventory (bound baubles only), backpack (her item handler) and model id, saved as the NBT maid_weapon reads.
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

import com.github.tartaricacid.touhoulittlemaid.item.bauble.BaubleManager;

import java.util.Arrays;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Keeps only taming, baubles, backpack and model fields, while the real maid entity also has AI
 * tasks and much more saved state.
 */
public class EntityMaid extends TamableAnimal {
    private final ItemStack[] baubles = new ItemStack[9];
    private final ItemStackHandler maidInv = new ItemStackHandler(15);
    private String modelId = "touhou_little_maid:hakurei_reimu";
    private boolean ysmModel;

    public EntityMaid(EntityType<? extends EntityMaid> type, Level level) {
        super(type, level);
        Arrays.fill(baubles, ItemStack.f_41583_);
    }

    public IItemHandler getMaidBauble() {
        return new IItemHandler() {
            @Override public int getSlots() { return baubles.length; }
            @Override public ItemStack getStackInSlot(int slot) { return baubles[slot]; }

            /** One bound bauble fits in an empty slot. */
            @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                if (stack.m_41619_() || !baubles[slot].m_41619_() || !isItemValid(slot, stack)) return stack;
                ItemStack rest = stack.m_41777_();
                ItemStack one = rest.split(1);
                if (!simulate) baubles[slot] = one;
                return rest;
            }

            @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
                if (amount <= 0 || baubles[slot].m_41619_()) return ItemStack.f_41583_;
                ItemStack taken = baubles[slot];
                if (!simulate) baubles[slot] = ItemStack.f_41583_;
                return taken;
            }

            @Override public int getSlotLimit(int slot) { return 1; }

            @Override public boolean isItemValid(int slot, ItemStack stack) { return BaubleManager.getBauble(stack) != null; }
        };
    }

    /** The maid's backpack. */
    public ItemStackHandler getMaidInv() { return maidInv; }

    /** Forge: her backpack is her item handler. */
    @Override
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return capability == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of((T) maidInv) : super.getCapability(capability, side);
    }

    public boolean isYsmModel() { return ysmModel; }

    public String getModelId() { return modelId; }

    public void setModelId(String modelId) { this.modelId = modelId; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("ModelId", modelId);
        tag.m_128379_("IsYsmModel", ysmModel);
        ListTag items = new ListTag();
        for (int slot = 0; slot < baubles.length; slot++) {
            if (baubles[slot].m_41619_()) continue;
            CompoundTag item = baubles[slot].save(new CompoundTag());
            item.m_128405_("Slot", slot);
            items.add(item);
        }
        CompoundTag inventory = new CompoundTag();
        inventory.m_128405_("Size", baubles.length);
        inventory.m_128365_("Items", items);
        tag.m_128365_("MaidBaubleInventory", inventory);
        tag.m_128365_("MaidInventory", maidInv.serializeNBT());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("ModelId")) modelId = tag.m_128461_("ModelId");
        ysmModel = tag.m_128471_("IsYsmModel");
        maidInv.deserializeNBT(tag.m_128469_("MaidInventory"));
        Arrays.fill(baubles, ItemStack.f_41583_);
        for (Tag entry : tag.m_128469_("MaidBaubleInventory").m_128437_("Items", 10)) {
            CompoundTag item = (CompoundTag) entry;
            int slot = item.m_128451_("Slot");
            if (slot >= 0 && slot < baubles.length) baubles[slot] = ItemStack.m_41712_(item);
        }
    }
}
