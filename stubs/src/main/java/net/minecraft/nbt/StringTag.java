// Stand-in for Minecraft's StringTag (net.minecraft.nbt.StringTag): only what maid_weapon calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class StringTag implements Tag {
    final String value;

    private StringTag(String value) { this.value = value; }

    /** valueOf */
    public static StringTag m_129297_(String value) { return new StringTag(value); }

    @Override public byte getId() { return 8; }

    @Override public StringTag m_6426_() { return this; }

    @Override public void write(DataOutput out) throws IOException { out.writeUTF(value); }

    @Override public boolean equals(Object o) { return o instanceof StringTag t && value.equals(t.value); }

    @Override public int hashCode() { return value.hashCode(); }

    /**
     * No escaping here, unlike Minecraft, which escapes quotes and backslashes.
     */
    @Override public String toString() { return '"' + value + '"'; }
}
