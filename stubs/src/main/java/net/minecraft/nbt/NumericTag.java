// Stand-in for Minecraft's NumericTag (net.minecraft.nbt.NumericTag): byte, int, long, float and double values.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class NumericTag implements Tag {
    private final byte id;
    final Number value;

    NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    @Override public byte getId() { return id; }

    @Override public NumericTag m_6426_() { return this; }

    @Override public void write(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte(value.byteValue());
            case 3 -> out.writeInt(value.intValue());
            case 4 -> out.writeLong(value.longValue());
            case 5 -> out.writeFloat(value.floatValue());
            // Any id other than 1, 3, 4 or 5 writes eight bytes here, while Minecraft's short tag
            // (id 2) writes two.
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override public boolean equals(Object o) { return o instanceof NumericTag t && id == t.id && value.equals(t.value); }

    @Override public int hashCode() { return value.hashCode(); }

    @Override public String toString() { return value + (id == 1 ? "b" : id == 4 ? "L" : id == 5 ? "f" : id == 6 ? "d" : ""); }
}
