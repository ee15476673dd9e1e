/*
 * Decides where a shrine structure may be placed, and only when SlashBlade is loaded. It samples
 * surface heights on a 3-by-3 grid from a base X and Z, and rejects sloped or low ground. On
 * acceptance it returns one ShinkitsuShrinePiece at the base corner.
 */
package com.dalnovan.forge.worldgen;

import com.dalnovan.forge.compat.SlashBladeCompat;
import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class ShinkitsuShrineStructure extends Structure {
    public static final Codec<ShinkitsuShrineStructure> CODEC =
            m_226607_(ShinkitsuShrineStructure::new);

    public ShinkitsuShrineStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(
            GenerationContext context) {
        // Only generate when SlashBlade is loaded.
        if (!SlashBladeCompat.isLoaded()) {
            return Optional.empty();
        }
        int minX = context.f_226628_().m_45604_();
        int minZ = context.f_226628_().m_45605_();
        int minimum = Integer.MAX_VALUE;
        int maximum = Integer.MIN_VALUE;
        // Offsets 0, 23 and 46 sample three rows and three columns, nine points in all, across a
        // 46-block square.
        for (int dx : new int[]{0, 23, 46}) {
            for (int dz : new int[]{0, 23, 46}) {
                int surface = context.f_226622_().m_214096_(
                        minX + dx, minZ + dz,
                        Heightmap.Types.WORLD_SURFACE_WG,
                        context.f_226629_(), context.f_226624_());
                minimum = Math.min(minimum, surface);
                maximum = Math.max(maximum, surface);
            }
        }
        // A spread of more than 6 is rejected, so samples from 64 to 69 pass and 64 to 71 fail. A
        // lowest sample at or below the generator's m_6337_() value also fails.
        if (maximum - minimum > 6
                || minimum <= context.f_226622_().m_6337_()) {
            return Optional.empty();
        }
        // The piece starts one block below the highest sample, at the base corner.
        BlockPos pos = new BlockPos(minX, maximum - 1, minZ);
        return Optional.of(new GenerationStub(pos, builder ->
                builder.m_142679_(new ShinkitsuShrinePiece(
                        context.f_226625_(), pos))));
    }

    /**
     * Links this structure to the type registered in ShrineWorldgen.STRUCTURE.
     */
    @Override
    public StructureType<?> m_213658_() {
        return ShrineWorldgen.STRUCTURE.get();
    }
}
