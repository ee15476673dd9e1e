// Stand-in for Minecraft's ResourceManager (net.minecraft.server.packs.resources.ResourceManager): only what maid_weapon calls.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** Files under {@code <type>/<namespace>/<folder>/}, keyed by {@code namespace:folder/...}; later packs win. */
    Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter);

    /** The file {@code <type>/<namespace>/<path>} of the highest pack that has it. */
    Optional<Resource> getResource(ResourceLocation id);
}
