// Stand-in for Minecraft's Tag (net.minecraft.nbt.Tag): only what maid_weapon calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    /** copy */
    Tag m_6426_();

    void write(DataOutput out) throws IOException;
}
