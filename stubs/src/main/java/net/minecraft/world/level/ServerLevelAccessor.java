// Stand-in for Minecraft's ServerLevelAccessor (net.minecraft.world.level.ServerLevelAccessor): only named by a
// structure piece's data marker handler.
package net.minecraft.world.level;

public interface ServerLevelAccessor {
}
