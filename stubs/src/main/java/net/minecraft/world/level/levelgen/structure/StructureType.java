// Stand-in for Minecraft's StructureType (net.minecraft.world.level.levelgen.structure.StructureType): a structure JSON's "type".
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

@FunctionalInterface
public interface StructureType<S extends Structure> {
    Codec<S> codec();
}
