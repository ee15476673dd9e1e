// Stand-in for Minecraft's TemplateStructurePiece (net.minecraft.world.level.levelgen.structure.TemplateStructurePiece):
// a piece that places a structure template at its position.
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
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

    /** A saved piece: its template ("Template") and position ("TPX", "TPY", "TPZ") read back from its tag. */
    protected TemplateStructurePiece(StructurePieceType type, CompoundTag tag, StructureTemplateManager manager,
                                     Function<ResourceLocation, StructurePlaceSettings> settings) {
        this(type, 0, manager, new ResourceLocation(tag.m_128461_("Template")), tag.m_128461_("Template"),
                settings.apply(new ResourceLocation(tag.m_128461_("Template"))),
                new BlockPos(tag.m_128451_("TPX"), tag.m_128451_("TPY"), tag.m_128451_("TPZ")));
    }

    /** handleDataMarker: a data marker block of the template at {@code pos}; the stand-in's templates hold none. */
    protected abstract void m_213704_(String marker, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox box);

    @Override
    public void postProcess(Level level) {
        // Places with no settings and calls no data marker handler; Minecraft's uses the piece's
        // settings, then handleDataMarker for each data marker.
        template.placeInWorld(level, templatePosition);
    }
}
