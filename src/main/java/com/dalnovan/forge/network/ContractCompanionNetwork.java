/*
 * Carries an empty Call message from client to server, where the handler asks
 * InfusedMaidDeploymentSystem to act for the player who sent it. The client side only calls
 * call(). Everything else happens on the server's main thread.
 */
package com.dalnovan.forge.network;

import com.dalnovan.forge.system.InfusedMaidDeploymentSystem;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** 契约女仆随行：客户端按下 CALL 键，服务端让主人手中载体里的女仆显现或收回。 */
public final class ContractCompanionNetwork {
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("maid_weapon:companion"), () -> "1", "1"::equals, "1"::equals);
    private record Call() {}

    public static void register() {
        // Call has no fields, so the encoder writes nothing and the decoder builds a fresh Call.
        CHANNEL.registerMessage(0, Call.class, (message, buffer) -> {}, buffer -> new Call(),
                (message, supplier) -> {
                    var context = supplier.get();
                    context.enqueueWork(() -> {
                        // getSender() is read inside the queued task, and the null check skips the
                        // call when there is no sending player.
                        if (context.getSender() != null) InfusedMaidDeploymentSystem.call(context.getSender());
                    });
                    // Marked handled at once, though the queued work runs later.
                    context.setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    public static void call() {
        CHANNEL.sendToServer(new Call());
    }

    private ContractCompanionNetwork() {}
}
