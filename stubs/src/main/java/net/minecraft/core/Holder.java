// Stand-in for Minecraft's Holder (net.minecraft.core.Holder): a registered value with its key and tags.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    /** value */
    default T m_203334_() { return value(); }

    boolean is(ResourceKey<T> key);

    /** unwrapKey */
    Optional<ResourceKey<T>> m_203543_();

    default Optional<ResourceKey<T>> unwrapKey() { return m_203543_(); }

    boolean is(TagKey<T> tag);

    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private final Set<TagKey<T>> tags;

        public Reference(ResourceKey<T> key, T value, Set<TagKey<T>> tags) {
            this.key = key;
            this.value = value;
            // Tags are fixed when the reference is made; in Minecraft a reference's tags are bound
            // after creation and can be rebound on reload.
            this.tags = Set.copyOf(tags);
        }

        public ResourceKey<T> key() { return key; }

        @Override public T value() { return value; }

        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag); }

        @Override public boolean is(ResourceKey<T> key) { return this.key.equals(key); }

        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
