// Stand-in for Minecraft's CompoundTag (net.minecraft.nbt.CompoundTag): a real keyed store, only what maid_weapon calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class CompoundTag implements Tag {
    /**
     * Insertion order is kept, so keys are written and listed in the order they were put;
     * Minecraft keeps a hash map, where that order is not kept.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return 10; }

    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
        return copy;
    }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    /** put */
    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }

    public Tag put(String key, Tag tag) { return m_128365_(key, tag); }

    /**
     * Stores a copy, so later changes to the caller's array are not seen; Minecraft's tag keeps
     * the array itself.
     */
    public void putByteArray(String key, byte[] value) { tags.put(key, new ByteArrayTag(value.clone())); }

    /** putBoolean */
    public void m_128379_(String key, boolean value) { tags.put(key, new NumericTag((byte) 1, (byte) (value ? 1 : 0))); }

    /** putInt */
    public void m_128405_(String key, int value) { tags.put(key, new NumericTag((byte) 3, value)); }

    public void putInt(String key, int value) { m_128405_(key, value); }

    public void putLong(String key, long value) { m_128356_(key, value); }

    public void putString(String key, String value) { m_128359_(key, value); }

    /** putLong */
    public void m_128356_(String key, long value) { tags.put(key, new NumericTag((byte) 4, value)); }

    /** putFloat */
    public void m_128350_(String key, float value) { tags.put(key, new NumericTag((byte) 5, value)); }

    /** putDouble */
    public void m_128347_(String key, double value) { tags.put(key, new NumericTag((byte) 6, value)); }

    /** putIntArray */
    public void m_128385_(String key, int[] value) { tags.put(key, new IntArrayTag(value.clone())); }

    public void putUUID(String key, UUID id) { m_128362_(key, id); }

    /** putString */
    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }

    /** putUUID */
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** contains */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public boolean contains(String key) { return m_128441_(key); }

    /** contains(key, type): 99 stands for any number. */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && (tag.getId() == type || type == 99 && tag instanceof NumericTag);
    }

    /** hasUUID */
    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag t && t.value.length == 4; }

    public boolean hasUUID(String key) { return m_128403_(key); }

    /** get: the tag itself, or null. */
    public Tag m_128423_(String key) { return tags.get(key); }

    public Set<String> getAllKeys() { return tags.keySet(); }

    /** merge: copies the other's entries in, merging nested compounds. */
    public CompoundTag m_128391_(CompoundTag other) {
        other.tags.forEach((key, tag) -> {
            if (tag instanceof CompoundTag c && tags.get(key) instanceof CompoundTag mine) mine.m_128391_(c);
            else tags.put(key, tag.m_6426_());
        });
        return this;
    }

    /** remove */
    public void m_128473_(String key) { tags.remove(key); }

    /** isEmpty */
    public boolean m_128456_() { return tags.isEmpty(); }

    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.value : 0; }

    /** getBoolean */
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }

    public boolean getBoolean(String key) { return m_128471_(key); }

    /** getInt */
    public int m_128451_(String key) { return number(key).intValue(); }

    public int getInt(String key) { return m_128451_(key); }

    public long getLong(String key) { return m_128454_(key); }

    /** getLong */
    public long m_128454_(String key) { return number(key).longValue(); }

    /** getFloat */
    public float m_128457_(String key) { return number(key).floatValue(); }

    /** getDouble */
    public double m_128459_(String key) { return number(key).doubleValue(); }

    /** getString: "" when missing or not a string. */
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag t ? t.value : ""; }

    public String getString(String key) { return m_128461_(key); }

    /** The bytes, empty when missing. */
    public byte[] getByteArray(String key) { return tags.get(key) instanceof ByteArrayTag t ? t.value : new byte[0]; }

    /** getIntArray: empty when missing. */
    public int[] m_128465_(String key) { return tags.get(key) instanceof IntArrayTag t ? t.value : new int[0]; }

    /** getUUID */
    public UUID m_128342_(String key) {
        int[] v = m_128465_(key);
        // A missing key or an array shorter than four ints throws ArrayIndexOutOfBoundsException,
        // and a longer array is read from its first four ints; Minecraft throws
        // IllegalArgumentException when the tag is not an int array of length four.
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    public UUID getUUID(String key) { return m_128342_(key); }

    public CompoundTag getCompound(String key) { return m_128469_(key); }

    /** getCompound: a fresh empty compound when missing. */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** getList: the list when its elements have the type (or it is empty), else a fresh empty list. */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type) ? l : new ListTag();
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() {
        StringBuilder text = new StringBuilder("{");
        // Keys are written unquoted; Minecraft's text form quotes keys that contain characters
        // outside its plain set.
        tags.forEach((key, tag) -> text.append(text.length() > 1 ? "," : "").append(key).append(':').append(tag));
        return text.append('}').toString();
    }
}
