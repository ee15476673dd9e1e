// Stand-in for Minecraft's ChunkGenerator (net.minecraft.world.level.chunk.ChunkGenerator): the terrain's surface and sea level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public abstract class ChunkGenerator {
    /** getBaseHeight: the first free y above the generated terrain at a column. */
    public abstract int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random);

    /** getSeaLevel */
    public abstract int m_6337_();
}
