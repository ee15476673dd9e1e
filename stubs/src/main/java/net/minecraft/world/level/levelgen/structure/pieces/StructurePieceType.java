// Stand-in for Minecraft's StructurePieceType (net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType):
// the registered id a piece is saved under (the stand-in saves no chunks, so it only names the kind).
package net.minecraft.world.level.levelgen.structure.pieces;

public interface StructurePieceType {
}
