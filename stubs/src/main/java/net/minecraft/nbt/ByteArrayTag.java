// Stand-in for Minecraft's ByteArrayTag (net.minecraft.nbt.ByteArrayTag): raw bytes.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class ByteArrayTag implements Tag {
    final byte[] value;

    ByteArrayTag(byte[] value) { this.value = value; }

    @Override public byte getId() { return 7; }

    @Override public ByteArrayTag m_6426_() { return new ByteArrayTag(value.clone()); }

    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        out.write(value);
    }

    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(value, t.value); }

    @Override public int hashCode() { return Arrays.hashCode(value); }

    /**
     * Gives only the length; Minecraft's string form lists each byte.
     */
    @Override public String toString() { return "[B;" + value.length + " bytes]"; }
}
