// Stand-in for Minecraft's LevelHeightAccessor (net.minecraft.world.level.LevelHeightAccessor): handed on to the chunk generator.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
}
