/*
 * Rebuilds the challenge arena around a given origin in one pass, guarded by a marker block so
 * that later calls return at once. upgrade first removes certain block types left near an old
 * ring. It then lays the octagonal floor, the stepped terraces, the rim pillars, the floating
 * fragments and the north gate frame, and places the marker last. Every write goes through put,
 * which places a block's default state.
 */
package com.dalnovan.forge.system.fox.challenge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

final class FoxChallengeArenaDesign {
    static void upgrade(ServerLevel level, BlockPos origin) {
        /* the marker block below the origin records that the upgrade already ran */
        BlockPos marker = origin.m_7918_(0, -8, 0);
        // The marker is placed only as the final step, so any call that finds it here knows every
        // earlier placement already ran.
        if (level.m_8055_(marker).m_60713_(Blocks.f_50752_)) return;
        /* clear leftover landmark blocks around the old ring */
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * 2.0 * i / 12.0;
            // Twelve feet sit 30 degrees apart on a radius-31 circle, with heights cycling -4, -5,
            // -6; for example, i=3 gives x=0, z=31, y=-4. Inside each 7x7x13 box, only the five
            // listed block types are replaced.
            BlockPos foot = origin.m_7918_((int) Math.round(Math.cos(angle) * 31.0), -4 - i % 3, (int) Math.round(Math.sin(angle) * 31.0));
            for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) for (int y = 0; y <= 12; y++) {
                BlockPos at = foot.m_7918_(x, y, z);
                BlockState state = level.m_8055_(at);
                if (state.m_60713_(Blocks.f_50686_) || state.m_60713_(Blocks.f_50692_) || state.m_60713_(Blocks.f_50701_)
                    || state.m_60713_(Blocks.f_50682_) || state.m_60713_(Blocks.f_50137_)) put(level, at, Blocks.f_50016_);
            }
        }
        /* octagonal plaza floor with inner rings and a centre patch */
        for (int x = -32; x <= 32; x++) for (int z = -32; z <= 32; z++) {
            int edge = Math.max(Math.abs(x), Math.abs(z));
            int hex = Math.abs(x) + Math.abs(z);
            // edge measures the square and hex the diagonal sum, so skipping hex above 56 cuts the
            // square's corners into an octagon: (32,24) is kept and (32,25) is dropped.
            if (hex > 56) continue;
            double r = Math.sqrt(x * x + z * z);
            Block top = Blocks.f_50734_;
            // The first matching band wins: the outer border, then the edge-24 and radius-17
            // rings, then the radius-7 ring, then the centre.
            if (edge >= 30 || hex >= 54) top = Blocks.f_152555_;
            else if (edge == 24 || r >= 17 && r < 18) top = Blocks.f_152597_;
            else if (r >= 7 && r < 8) top = Blocks.f_50737_;
            else if (r < 3) top = Blocks.f_50080_;
            if (r >= 7 && r < 8 && (x == 0 || z == 0)) top = Blocks.f_50723_;
            put(level, origin.m_7918_(x, 0, z), top);
            put(level, origin.m_7918_(x, -1, z), Blocks.f_152589_);
            if (edge < 30 && hex < 54) continue;
            put(level, origin.m_7918_(x, -2, z), Blocks.f_50734_);
        }
        /* raised outer terraces, left open in the middle of each side */
        for (int side = 0; side < 4; side++) for (int row = 0; row < 3; row++) for (int along = -15; along <= 15; along++) {
            // Skipping |along| below 5 leaves a nine-block opening in the middle of each side.
            if (Math.abs(along) < 5) continue;
            for (int y = 0; y <= row + 1; y++) {
                int distance = 34 + row * 2;
                // Rows sit at distances 34, 36 and 38 and rise 2, 3 and 4 blocks; sides 0 and 1
                // run along x, and sides 2 and 3 run along z.
                int x = side < 2 ? along : side == 2 ? -distance : distance;
                int z = side < 2 ? (side == 0 ? -distance : distance) : along;
                put(level, origin.m_7918_(x, y, z), y == row + 1 ? Blocks.f_152555_ : Blocks.f_152589_);
            }
        }
        /* pillars of varying height around the rim */
        for (int i = 0; i < 8; i++) {
            // The half-step offset puts the eight pillars 22.5 degrees off the axes, at radius 39,
            // with heights repeating 6 to 9.
            double angle = Math.PI * 2.0 * (i + 0.5) / 8.0;
            int x = (int) Math.round(Math.cos(angle) * 39.0), z = (int) Math.round(Math.sin(angle) * 39.0);
            int height = 6 + i % 4;
            for (int y = 0; y < height; y++) for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
                // dx+dz reaches 2 only at the (1,1) corner, which is left out of the top two
                // layers.
                if (y >= height - 2 && dx + dz == 2) continue;
                put(level, origin.m_7918_(x + dx, y, z + dz), y % 3 == 0 ? Blocks.f_50737_ : Blocks.f_50080_);
            }
            put(level, origin.m_7918_(x, height, z), Blocks.f_50682_);
        }
        /* floating fragments below and outside the rim */
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * 2.0 * (i + 0.3) / 8.0;
            BlockPos fragment = origin.m_7918_((int) Math.round(Math.cos(angle) * 43.0), -10 + i % 4, (int) Math.round(Math.sin(angle) * 43.0));
            for (int x = -3; x <= 3; x++) for (int z = -2; z <= 2; z++) {
                if (Math.abs(x) + Math.abs(z) > 4) continue;
                put(level, fragment.m_7918_(x, 0, z), Blocks.f_152555_);
                // floorMod keeps the result in 0..3 even for negative x, so about one cell in four
                // gets a block hung beneath it, with the pattern shifting by i.
                if (Math.floorMod(x * 3 + z + i, 4) == 0) put(level, fragment.m_7918_(x, -1, z), Blocks.f_50730_);
            }
        }
        /* gate frame on the north edge, replaced blocks on the south edge */
        for (int x : new int[]{-4, 4}) for (int y = 1; y <= 7; y++) put(level, origin.m_7918_(x, y, -29), Blocks.f_152589_);
        for (int x = -4; x <= 4; x++) put(level, origin.m_7918_(x, 8, -29), Blocks.f_50737_);
        for (int x = -2; x <= 2; x++) for (int y = 1; y <= 6; y++) if (level.m_8055_(origin.m_7918_(x, y, 29)).m_60713_(Blocks.f_50209_)) put(level, origin.m_7918_(x, y, 29), Blocks.f_50210_);
        put(level, FoxChallengeArena.returnLight(origin), Blocks.f_50682_);
        put(level, marker, Blocks.f_50752_);
    }
    private static void put(ServerLevel level, BlockPos pos, Block block) {
        /* 18: send to clients, skip neighbour shape updates */
        level.m_7731_(pos, block.m_49966_(), 18);
    }
    private FoxChallengeArenaDesign() {}
}
