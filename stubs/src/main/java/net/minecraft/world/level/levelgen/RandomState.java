// Stand-in for Minecraft's RandomState (net.minecraft.world.level.levelgen.RandomState): the noise state handed on to the chunk generator.
package net.minecraft.world.level.levelgen;

public final class RandomState {
}
