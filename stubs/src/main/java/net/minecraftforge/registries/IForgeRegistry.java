// Stand-in for Forge's IForgeRegistry (net.minecraftforge.registries.IForgeRegistry): a Forge view of a Minecraft registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    /** Null when nothing has the id. */
    V getValue(ResourceLocation id);

    /** Null when the value is not registered. */
    ResourceLocation getKey(V value);
}
