/*
 * Wraps server-side handling of three client packets to spot actions that may change the player's
 * held item. When one is found, it invalidates the player's soul damage debt. Invalidation runs
 * before original.call, so the real packet handler already sees the cleared debt.
 */
package com.dalnovan.forge.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.dalnovan.forge.system.akatsuki.soul.SoulDamageDebtService;

import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.ClickType;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = {ServerboundSetCarriedItemPacket.class, ServerboundPlayerActionPacket.class,
        ServerboundContainerClickPacket.class}, remap = false)
public abstract class SoulCarrierChangeMixin {
    @WrapMethod(method = {"handle(Lnet/minecraft/network/protocol/game/ServerGamePacketListener;)V",
            "m_5797_(Lnet/minecraft/network/protocol/game/ServerGamePacketListener;)V"}, remap = false)
    private void cb$held(ServerGamePacketListener listener, Operation<Void> original) {
        // Acts only for the concrete server listener and only when the m_18695_ check on the
        // player's server passes. Otherwise the packet is just passed through.
        if (listener instanceof ServerGamePacketListenerImpl game
                && game.f_9743_.m_20194_().m_18695_()) {
            Object packet = this;
            // A hotbar selection counts only for an index in 0..8 that differs from f_35977_.
            // Selecting 3 while f_35977_ is 3 does nothing, and neither does 9 or -1.
            boolean change = packet instanceof ServerboundSetCarriedItemPacket held
                    && held.m_134498_() >= 0 && held.m_134498_() < 9
                    && held.m_134498_() != game.f_9743_.m_150109_().f_35977_;
            // Offhand swaps and both drop actions always count, whatever the held stack is.
            if (packet instanceof ServerboundPlayerActionPacket action) change |= switch (action.m_134285_()) {
                case SWAP_ITEM_WITH_OFFHAND, DROP_ITEM, DROP_ALL_ITEMS -> true;
                default -> false;
            };
            // A click on the open menu counts if the clicked slot holds the very same stack object
            // as a non-empty m_21205_. It also counts if it is a SWAP click whose button equals
            // f_35977_. Slot bounds are checked first so m_38853_ is never called out of range.
            if (packet instanceof ServerboundContainerClickPacket click
                    && click.m_133959_() == game.f_9743_.f_36096_.f_38840_) {
                int slot = click.m_133962_();
                change |= slot >= 0 && slot < game.f_9743_.f_36096_.f_38839_.size()
                        && !game.f_9743_.m_21205_().m_41619_()
                        && game.f_9743_.f_36096_.m_38853_(slot).m_7993_() == game.f_9743_.m_21205_()
                        || click.m_133966_() == ClickType.SWAP
                        && click.m_133963_() == game.f_9743_.m_150109_().f_35977_;
            }
            if (change) SoulDamageDebtService.invalidate(game.f_9743_);
        }
        // The original handler always runs, whether or not the debt was invalidated.
        original.call(listener);
    }
}
