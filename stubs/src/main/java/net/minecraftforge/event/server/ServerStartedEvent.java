// Stand-in for Forge's ServerStartedEvent (net.minecraftforge.event.server.ServerStartedEvent): the server is about to tick.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
