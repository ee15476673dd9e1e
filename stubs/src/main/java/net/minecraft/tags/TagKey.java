// Stand-in for Minecraft's TagKey (net.minecraft.tags.TagKey): only what maid_weapon calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private final ResourceKey<?> registry;
    private final ResourceLocation location;

    /**
     * Each call builds a new key, unlike Minecraft, which interns tag keys so equal ones are the
     * same object; compare these with equals, not ==.
     */
    private TagKey(ResourceKey<?> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** create */
    public static <T> TagKey<T> m_203882_(ResourceKey<?> registry, ResourceLocation location) { return new TagKey<>(registry, location); }

    /** location */
    public ResourceLocation f_203868_() { return location; }

    @Override public boolean equals(Object o) { return o instanceof TagKey<?> t && registry.equals(t.registry) && location.equals(t.location); }

    @Override public int hashCode() { return 31 * registry.hashCode() + location.hashCode(); }

    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
