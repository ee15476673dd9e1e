// Stand-in for Minecraft's Blocks (net.minecraft.world.level.block.Blocks): only what maid_weapon calls or its data names,
// registered under minecraft: in the block registry.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.of().noCollission()));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(BlockBehaviour.Properties.of()));
    public static final Block RED_CONCRETE = register("red_concrete", new Block(BlockBehaviour.Properties.of()));
    public static final Block BEDROCK = register("bedrock", new Block(BlockBehaviour.Properties.of()));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, new ResourceLocation(name), block);
    }

    /** The solid blocks the black fox arena is built of, named by their SRG ids. */
    public static final Block f_50080_ = new Block(BlockBehaviour.Properties.of());
    /**
     * Unlike Minecraft, where every Blocks constant is registered, this one and the others below
     * never go through register, so a lookup by name in the block registry does not find them.
     */
    public static final Block f_50137_ = new Block(BlockBehaviour.Properties.of());
    public static final Block f_50682_ = new Block(BlockBehaviour.Properties.of());
    public static final Block f_50686_ = new Block(BlockBehaviour.Properties.of());
    public static final Block f_50692_ = new Block(BlockBehaviour.Properties.of());
    public static final Block f_50701_ = new Block(BlockBehaviour.Properties.of());
    public static final Block f_50723_ = new Block(BlockBehaviour.Properties.of());
    public static final Block f_50734_ = new Block(BlockBehaviour.Properties.of());
    public static final Block f_50737_ = new Block(BlockBehaviour.Properties.of());
    public static final Block f_50752_ = new Block(BlockBehaviour.Properties.of());
    public static final Block f_152555_ = new Block(BlockBehaviour.Properties.of());
    public static final Block f_152597_ = new Block(BlockBehaviour.Properties.of());
    public static final Block f_152589_ = new Block(BlockBehaviour.Properties.of());
    public static final Block f_50730_ = new Block(BlockBehaviour.Properties.of());
    public static final Block f_50209_ = new Block(BlockBehaviour.Properties.of());
    public static final Block f_50210_ = new Block(BlockBehaviour.Properties.of());

    private Blocks() {
    }
}
