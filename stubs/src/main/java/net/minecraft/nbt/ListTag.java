// Stand-in for Minecraft's ListTag (net.minecraft.nbt.ListTag): a real list of tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();
    private byte type;

    @Override public byte getId() { return 9; }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        copy.type = type;
        for (Tag item : items) copy.items.add(item.m_6426_());
        return copy;
    }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(type);
        out.writeInt(items.size());
        for (Tag item : items) item.write(out);
    }

    byte elementType() { return type; }

    /** getString: the string at the index, or "" when none. */
    public String m_128778_(int index) {
        // Gives "" for an element that is not a string; Minecraft returns that element's text form
        // instead.
        return index >= 0 && index < items.size() && items.get(index) instanceof StringTag s ? s.value : "";
    }

    /** getInt: the int at the index, or 0 when none. */
    public int m_128763_(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof NumericTag n && n.getId() == 3 ? n.value.intValue() : 0;
    }

    @Override public Tag get(int index) { return items.get(index); }

    @Override public int size() { return items.size(); }

    @Override public Tag set(int index, Tag tag) {
        accept(tag);
        return items.set(index, tag);
    }

    @Override public void add(int index, Tag tag) {
        accept(tag);
        items.add(index, tag);
    }

    @Override public Tag remove(int index) {
        Tag old = items.remove(index);
        if (items.isEmpty()) type = 0;
        return old;
    }

    private void accept(Tag tag) {
        if (type != 0 && tag.getId() != type) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        type = tag.getId();
    }

    @Override public String toString() { return items.toString(); }
}
