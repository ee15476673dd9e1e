/*
 * Places one saved structure template, the mod's shinkitsu_shrine, with default placement settings
 * at the given corner. One constructor makes a fresh piece during generation and the other
 * rebuilds it from a saved chunk's tag. Both read ShrineWorldgen.PIECE, so that registry entry
 * must already be filled.
 */
package com.dalnovan.forge.worldgen;

import com.dalnovan.common.DalnoVanConstants;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** 神狐神社的唯一构件：以给定位置为角放置模板 {@code maid_weapon:shinkitsu_shrine}。 */
public final class ShinkitsuShrinePiece extends TemplateStructurePiece {
    private static final ResourceLocation TEMPLATE = new ResourceLocation(DalnoVanConstants.MOD_ID, "shinkitsu_shrine");

    public ShinkitsuShrinePiece(StructureTemplateManager templates, BlockPos pos) {
        // The 0 is the piece's generation depth. The template id string is the name the piece's
        // tag records, which lets the loading constructor find the same template again.
        super(ShrineWorldgen.PIECE.get(), 0, templates, TEMPLATE, TEMPLATE.toString(), new StructurePlaceSettings(), pos);
    }

    /** 从存档读回的构件：模板与位置记在标签里。 */
    public ShinkitsuShrinePiece(StructureTemplateManager templates, CompoundTag tag) {
        // The function maps the template id read from the tag to placement settings. It ignores
        // the id and returns defaults, which match the settings a freshly generated piece uses.
        super(ShrineWorldgen.PIECE.get(), tag, templates, id -> new StructurePlaceSettings());
    }

    /** 模板中没有数据标记，无事可做。 */
    @Override
    protected void m_213704_(String marker, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox box) {
    }
}
