/*
 * Before the server handles a creative-mode slot packet, this passes the connection's f_9743_ and
 * the packet's m_134564_() stack to ContractMasteryCreativeGuard.sanitize. The injection never
 * cancels, so normal handling of the packet always continues afterwards.
 */
package com.dalnovan.forge.mixin;

import com.dalnovan.forge.system.mastery.ContractMasteryCreativeGuard;

import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ServerboundSetCreativeModeSlotPacket.class, remap = false)
public abstract class ContractCreativeGrowthMixin {
    /**
     * Both method names are listed so that require = 1 can be met under either name. If neither
     * name matches, the mixin fails to apply instead of being skipped quietly.
     */
    @Inject(method = {"handle(Lnet/minecraft/network/protocol/game/ServerGamePacketListener;)V",
            "m_5797_(Lnet/minecraft/network/protocol/game/ServerGamePacketListener;)V"}, at = @At("HEAD"), require = 1)
    private void contractblade$sanitize(ServerGamePacketListener listener, CallbackInfo callback) {
        // Only a ServerGamePacketListenerImpl listener is handled, and only when the m_18695_()
        // check on f_9743_'s m_20194_() holds. In any other case the packet goes through
        // untouched.
        if (listener instanceof ServerGamePacketListenerImpl connection
                && connection.f_9743_.m_20194_().m_18695_()) {
            // The cast goes through Object because, at compile time, the mixin class is not a
            // subtype of the packet type.
            var packet = (ServerboundSetCreativeModeSlotPacket) (Object) this;
            ContractMasteryCreativeGuard.sanitize(connection.f_9743_, packet.m_134564_());
        }
    }
}
