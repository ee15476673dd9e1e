// Stand-in for Minecraft's Blocks (net.minecraft.world.level.block.Blocks): only what maid_weapon calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    /** AIR */
    public static final Block f_50016_ = new Block(BlockBehaviour.Properties.of().noCollission());

    private Blocks() {
    }
}
