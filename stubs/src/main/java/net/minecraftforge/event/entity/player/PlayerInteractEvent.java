// Stand-in for Forge's PlayerInteractEvent (net.minecraftforge.event.entity.player.PlayerInteractEvent): the client posts
// LeftClickEmpty when the player swings at nothing.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerInteractEvent extends PlayerEvent {
    public PlayerInteractEvent(Player player) {
        super(player);
    }

    public static class LeftClickEmpty extends PlayerInteractEvent {
        public LeftClickEmpty(Player player) {
            super(player);
        }
    }
}
