// Stand-in for Minecraft's BoundingBox (net.minecraft.world.level.levelgen.structure.BoundingBox): only named by a
// structure piece's data marker handler.
package net.minecraft.world.level.levelgen.structure;

public final class BoundingBox {
}
