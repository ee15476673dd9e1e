// Stand-in for Minecraft's IntArrayTag (net.minecraft.nbt.IntArrayTag): holds UUIDs as four ints.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class IntArrayTag implements Tag {
    final int[] value;

    /**
     * Package-private in this stub, unlike Minecraft, whose IntArrayTag(int[]) constructor is
     * public.
     */
    IntArrayTag(int[] value) { this.value = value; }

    @Override public byte getId() { return 11; }

    @Override public IntArrayTag m_6426_() { return new IntArrayTag(value.clone()); }

    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int v : value) out.writeInt(v);
    }

    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(value, t.value); }

    @Override public int hashCode() { return Arrays.hashCode(value); }

    @Override public String toString() { return "[I;" + Arrays.toString(value).replaceAll("[\\[\\] ]", "") + "]"; }
}
