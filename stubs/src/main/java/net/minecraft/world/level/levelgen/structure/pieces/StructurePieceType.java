// Stand-in for Minecraft's StructurePieceType (net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType):
// the registered id a piece is saved under (the stand-in saves no chunks, so it only names the kind).
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public interface StructurePieceType {
    /** The kind of a template piece: a saved one is loaded back with the template manager. */
    interface StructureTemplateType extends StructurePieceType {
        StructurePiece load(StructureTemplateManager templates, CompoundTag tag);
    }
}
