// Stand-in for Minecraft's StructureTemplate (net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate):
// the blocks of a structure NBT file (palette + blocks), placed relative to a corner.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class StructureTemplate {
    /** Also what a name no block has becomes. */
    private static final Block AIR = Blocks.f_50016_;
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();

    /** load: each block's {@code pos} and its {@code state} index into the {@code palette} of block names. */
    public void load(CompoundTag tag) {
        blocks.clear();
        List<BlockState> palette = new ArrayList<>();
        ListTag names = tag.m_128437_("palette", 10);
        for (int i = 0; i < names.size(); i++) {
            Block block = BuiltInRegistries.BLOCK.m_7745_(new ResourceLocation(((CompoundTag) names.get(i)).m_128461_("Name")));
            palette.add((block == null ? AIR : block).defaultBlockState());
        }
        ListTag entries = tag.m_128437_("blocks", 10);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = (CompoundTag) entries.get(i);
            ListTag pos = entry.m_128437_("pos", 3);
            blocks.put(new BlockPos(pos.m_128763_(0), pos.m_128763_(1), pos.m_128763_(2)), palette.get(entry.m_128451_("state")));
        }
    }

    /** placeInWorld: sets each block at {@code corner} plus its offset. */
    public void placeInWorld(Level level, BlockPos corner) {
        blocks.forEach((offset, state) -> level.m_7731_(
                new BlockPos(corner.getX() + offset.getX(), corner.getY() + offset.getY(), corner.getZ() + offset.getZ()), state, 2));
    }
}
