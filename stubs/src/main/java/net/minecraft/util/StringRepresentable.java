// Stand-in for Minecraft's StringRepresentable (net.minecraft.util.StringRepresentable): enums with serialized names.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();

    final class EnumCodec<E extends Enum<E> & StringRepresentable> {
        private final E[] values;

        public EnumCodec(E[] values) { this.values = values; }

        /** byName: the value with the serialized name, else the fallback. */
        public E m_262792_(String name, E fallback) {
            for (E value : values) if (value.getSerializedName().equals(name)) return value;
            return fallback;
        }
    }
}
