// Stand-in for Minecraft's StructurePiecesBuilder (net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder).
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;

public final class StructurePiecesBuilder {
    private final List<StructurePiece> pieces = new ArrayList<>();

    /** addPiece */
    public void m_142679_(StructurePiece piece) {
        pieces.add(piece);
    }

    /**
     * A copied list here; Minecraft returns a PiecesContainer.
     */
    public List<StructurePiece> build() {
        return List.copyOf(pieces);
    }
}
