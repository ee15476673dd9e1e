// Stand-in for Minecraft's Registry (net.minecraft.core.Registry): ids to values and back, filled by the Forge registries.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key.m_135782_());
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    /** getKey: null when the value is not registered. */
    public ResourceLocation m_7981_(T value) { return byValue.get(value); }

    public ResourceLocation getKey(T value) { return m_7981_(value); }

    /** get: null when nothing has the id. */
    public T m_7745_(ResourceLocation id) { return byId.get(id); }

    public T get(ResourceLocation id) { return m_7745_(id); }

    /** getHolder */
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) {
        T value = byId.get(key.m_135782_());
        // Builds a new tagless reference on each call; Minecraft's registry returns the same
        // reference it holds, with that reference's bound tags.
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(key, value, Set.of()));
    }

    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
