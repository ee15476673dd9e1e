/*
 * Item that, when used on the server, passes the stack held in the player's other hand to
 * ContractInteriorService.use and reports success only if that call accepts it.
 */
package com.dalnovan.forge.item;

import com.dalnovan.forge.system.interior.ContractInteriorService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** 契约内景钥匙：进入契约武器内景的凭证，再用一次回到原处。 */
public final class ContractInteriorKeyItem extends Item {
    public ContractInteriorKeyItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack key = player.m_21120_(hand);
        // On the logical client the key is returned at once with the same holder a server success
        // uses, so all real work happens on the server.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(key);
        // The weapon is looked up in the hand that is not holding the key, so the key and the
        // weapon must be held one in each hand.
        InteractionHand other = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        // A player that is not a ServerPlayer falls to the second holder, just as a refused use
        // does.
        return player instanceof ServerPlayer server && ContractInteriorService.use(server, player.m_21120_(other))
                ? InteractionResultHolder.m_19090_(key) : InteractionResultHolder.m_19100_(key);
    }
}
