// Stand-in for Minecraft's StructurePiece (net.minecraft.world.level.levelgen.structure.StructurePiece): one part of a structure start.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    protected final StructurePieceType type;

    protected StructurePiece(StructurePieceType type) {
        this.type = type;
    }

    /** Places the piece's blocks into the level. */
    public abstract void postProcess(Level level);
}
