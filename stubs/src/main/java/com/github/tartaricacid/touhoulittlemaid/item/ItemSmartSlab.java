// Stand-in for Touhou Little Maid's smart slab (smart_slab_empty / smart_slab_has_maid): the filled one keeps the maid's entity NBT under "MaidInfo".
package com.github.tartaricacid.touhoulittlemaid.item;

import com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemSmartSlab extends Item {
    private final boolean hasMaid;

    public ItemSmartSlab(boolean hasMaid) {
        super(new Item.Properties().m_41487_(1));
        this.hasMaid = hasMaid;
    }

    /** An empty slab used on one's own maid stores her (full entity NBT) and removes her from the world. */
    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (hasMaid || !(target instanceof EntityMaid maid) || !player.m_20148_().equals(maid.m_21805_())) return InteractionResult.PASS;
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        CompoundTag data = maid.saveWithoutId(new CompoundTag());
        data.m_128359_("id", "touhou_little_maid:maid");
        ItemStack filled = new ItemStack(TouhouLittleMaid.SMART_SLAB_HAS_MAID.get());
        filled.m_41784_().m_128365_("MaidInfo", data);
        maid.m_146870_();
        player.m_21008_(hand, filled);
        return InteractionResult.SUCCESS;
    }
}
