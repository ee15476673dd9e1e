// Stand-in for Minecraft's Direction (net.minecraft.core.Direction): the six block faces.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
