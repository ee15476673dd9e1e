// Stand-in for Forge's NetworkEvent (net.minecraftforge.network.NetworkEvent): only its Context, handed to message handlers.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;

public final class NetworkEvent {
    private NetworkEvent() {
    }

    public static final class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The sending player for packets to the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Host and client share the one game thread here, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** Nothing here acts on an unhandled packet. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
