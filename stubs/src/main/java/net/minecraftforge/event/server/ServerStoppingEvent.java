// Stand-in for Forge's ServerStoppingEvent (net.minecraftforge.event.server.ServerStoppingEvent): the server is about to stop; levels and players still exist.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}
