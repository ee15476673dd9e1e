// Stand-in for Minecraft's StructurePlaceSettings (net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings):
// the default placement (no rotation, mirror or processors).
package net.minecraft.world.level.levelgen.structure.templatesystem;

public final class StructurePlaceSettings {
}
