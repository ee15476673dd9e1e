// Stand-in for Minecraft's ProfilerFiller (net.minecraft.util.profiling.ProfilerFiller): the host measures nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
