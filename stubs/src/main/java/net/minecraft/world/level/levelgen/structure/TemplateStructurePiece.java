// Stand-in for Minecraft's TemplateStructurePiece (net.minecraft.world.level.levelgen.structure.TemplateStructurePiece):
// a piece that places a structure template at its position.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class TemplateStructurePiece extends StructurePiece {
    protected final StructureTemplate template;
    protected final BlockPos templatePosition;

    protected TemplateStructurePiece(StructurePieceType type, int genDepth, StructureTemplateManager manager,
                                     ResourceLocation location, String templateName, StructurePlaceSettings placeSettings,
                                     BlockPos templatePosition) {
        super(type);
        this.template = manager.getOrCreate(location);
        this.templatePosition = templatePosition;
    }

    @Override
    public void postProcess(Level level) {
        template.placeInWorld(level, templatePosition);
    }
}
