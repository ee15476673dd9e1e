// Stand-in for Minecraft's Abilities (net.minecraft.world.entity.player.Abilities): what the game mode grants.
package net.minecraft.world.entity.player;

public final class Abilities {
    public boolean invulnerable;
    /** instabuild (creative building) */
    public boolean f_35937_;
}
