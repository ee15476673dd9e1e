// Stand-in for Minecraft's BlockState (net.minecraft.world.level.block.state.BlockState): a block without properties.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }

    /** is */
    public boolean m_60713_(Block block) { return this.block == block; }

    public boolean is(Block block) { return m_60713_(block); }

    /** isAir */
    public boolean m_60795_() { return block == Blocks.f_50016_; }

    /** Whether the state has a full-cube collision box (blocks here are full cubes or nothing). */
    public boolean blocksMotion() { return block.hasCollision(); }
}
