/*
 * A plain block that, when used, opens the injector menu for the clicking player. The menu is
 * opened on the server, and the block position goes both to the menu built there and, through the
 * BlockPos overload of NetworkHooks.openScreen, to the client's copy of the menu.
 */
package com.dalnovan.forge.block;

import com.dalnovan.forge.menu.MaidInjectorMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/** 女仆注入台：右键打开注入菜单，坐标随菜单发给客户端。 */
public final class MaidInjectorBlock extends Block {
    public MaidInjectorBlock() {
        super(BlockBehaviour.Properties.of());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client only reports success here. The server receives the same click and is the side
        // that opens the menu.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // The cast holds because this point is reached only on the logical server, where players
        // are ServerPlayer instances.
        NetworkHooks.openScreen((ServerPlayer) player, new SimpleMenuProvider(
                (id, inventory, opener) -> new MaidInjectorMenu(id, inventory, pos),
                Component.m_237115_("container.maid_weapon.maid_injector")), pos);
        return InteractionResult.CONSUME;
    }
}
