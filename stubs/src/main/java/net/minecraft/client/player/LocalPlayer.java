// Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player.LocalPlayer): only what maid_weapon calls.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** The client's own copy of the logged-in player. */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, UUID id) {
        super(level, id);
    }

    /** The open menu closes on the server (the close packet), then on the client. */
    @Override
    public void closeContainer() {
        Player server = Minecraft.m_91087_().gameMode.serverPlayer();
        if (server != null && server.f_36096_.f_38840_ == f_36096_.f_38840_) server.closeContainer();
        super.closeContainer();
    }
}
