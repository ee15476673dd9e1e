// Stand-in for Forge's ClientPlayerNetworkEvent (net.minecraftforge.client.event): only what maid_weapon calls.
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

/** Posted when the local player joins (LoggingIn) or leaves (LoggingOut) a server. */
public class ClientPlayerNetworkEvent extends Event {
    private final LocalPlayer player;

    ClientPlayerNetworkEvent(LocalPlayer player) {
        this.player = player;
    }

    public LocalPlayer getPlayer() {
        return player;
    }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(LocalPlayer player) {
            super(player);
        }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(LocalPlayer player) {
            super(player);
        }
    }
}
