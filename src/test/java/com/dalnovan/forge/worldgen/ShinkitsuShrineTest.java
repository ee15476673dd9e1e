/*
 * Checks where the shrine structure may start by running its placement with a stub chunk generator
 * whose surface height and sea level each call chooses. find builds that generator, looks up the
 * registered shrine and asks it for a generation stub in one fixed chunk. The flat case builds and
 * post-processes the stub's pieces in the real overworld and reads blocks back at set offsets;
 * uneven ground and ground at sea level must give no stub.
 */
package com.dalnovan.forge.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnovan.ModTestServer;

import java.nio.file.Path;
import java.util.Optional;
import java.util.function.IntBinaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShinkitsuShrineTest {
    /**
     * One fixed chunk, shared with the test that runs without SlashBlade.
     */
    static final ChunkPos CHUNK = new ChunkPos(2, -3);

    /** The shrine's start in the booted server's chunk {@link #CHUNK} over terrain of that height and sea level. */
    static Optional<Structure.GenerationStub> find(MinecraftServer server, IntBinaryOperator height, int seaLevel) {
        var generator = new ChunkGenerator() {
            // Every height query, whatever its heightmap type, answers with the test's function of
            // x and z.
            @Override public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
                return height.applyAsInt(x, z);
            }

            @Override public int m_6337_() { return seaLevel; }
        };
        // A registry entry that is not a ShinkitsuShrineStructure fails here with a
        // ClassCastException.
        var shrine = (ShinkitsuShrineStructure) server.registryAccess().m_175515_(Registries.STRUCTURE)
                .get(new ResourceLocation("maid_weapon", "shinkitsu_shrine"));
        // Two context arguments are null, so the shrine's placement check must not touch them.
        return shrine.m_214086_(new Structure.GenerationContext(generator, null, server.getStructureManager(), CHUNK, null));
    }

    @Test
    void shrineIsPlacedOnlyOnFlatGroundAboveSeaLevel(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        int x = CHUNK.m_45604_(), z = CHUNK.m_45605_();
        var level = server.overworld();
        // Flat ground at 70 over sea level 63 must give a stub; its pieces are built into the
        // overworld so the blocks can be read back.
        find(server, (px, pz) -> 70, 63).orElseThrow().getPiecesBuilder().build().forEach(piece -> piece.postProcess(level));
        // Stone bricks sit at 69, one block below the flat ground height of 70.
        assertTrue(level.m_8055_(new BlockPos(x, 69, z)).is(Blocks.STONE_BRICKS));
        assertTrue(level.m_8055_(new BlockPos(x + 4, 69, z + 6)).is(Blocks.STONE_BRICKS));
        assertTrue(level.m_8055_(new BlockPos(x, 72, z)).is(Blocks.RED_CONCRETE));
        assertTrue(level.m_8055_(new BlockPos(x + 2, 73, z)).is(Blocks.RED_CONCRETE));
        assertTrue(level.m_8055_(new BlockPos(x + 2, 70, z + 3)).is(Blocks.f_50016_));

        // A single column 7 blocks higher, 46 blocks out on both axes, is enough to reject the
        // site.
        assertEquals(Optional.empty(), find(server, (px, pz) -> px == x + 46 && pz == z + 46 ? 77 : 70, 63), "uneven");
        // Ground exactly at sea level counts as not above it.
        assertEquals(Optional.empty(), find(server, (px, pz) -> 63, 63), "at sea level");
        server.stopServer();
    }
}
