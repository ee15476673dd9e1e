// Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player.LocalPlayer): only what maid_weapon calls.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** The client's own copy of the logged-in player. */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, UUID id) {
        super(level, id);
    }
}
