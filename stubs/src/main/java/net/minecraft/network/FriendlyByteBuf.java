// Stand-in for Minecraft's FriendlyByteBuf (net.minecraft.network.FriendlyByteBuf): a growable byte buffer, only what maid_weapon calls.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int readerIndex;
    private int writerIndex;

    private ByteBuffer writing(int size) {
        if (writerIndex + size > bytes.length) bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writerIndex + size));
        ByteBuffer view = ByteBuffer.wrap(bytes, writerIndex, size);
        writerIndex += size;
        return view;
    }

    private ByteBuffer reading(int size) {
        if (readerIndex + size > writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + size + ") exceeds writerIndex(" + writerIndex + ")");
        }
        ByteBuffer view = ByteBuffer.wrap(bytes, readerIndex, size);
        readerIndex += size;
        return view;
    }

    public FriendlyByteBuf writeByte(int value) { writing(1).put((byte) value); return this; }

    public byte readByte() { return reading(1).get(); }

    public FriendlyByteBuf writeLong(long value) { writing(8).putLong(value); return this; }

    public long readLong() { return reading(8).getLong(); }

    public FriendlyByteBuf writeFloat(float value) { writing(4).putFloat(value); return this; }

    public float readFloat() { return reading(4).getFloat(); }

    public FriendlyByteBuf writeDouble(double value) { writing(8).putDouble(value); return this; }

    public double readDouble() { return reading(8).getDouble(); }

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte next = readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) return value;
        }
    }

    /** writeEnum */
    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }

    /** readUUID */
    public UUID m_130259_() { return new UUID(readLong(), readLong()); }

    /** writeUtf */
    public FriendlyByteBuf m_130070_(String text) {
        byte[] utf = text.getBytes(StandardCharsets.UTF_8);
        if (utf.length > 32767 * 3) throw new IllegalArgumentException("String too big (was " + utf.length + " bytes encoded, max " + 32767 * 3 + ")");
        m_130130_(utf.length);
        writing(utf.length).put(utf);
        return this;
    }

    /** readUtf */
    public String m_130277_() {
        int size = m_130242_();
        if (size < 0 || size > 32767 * 3) throw new IllegalArgumentException("The received encoded string buffer length is invalid: " + size);
        ByteBuffer view = reading(size);
        return new String(view.array(), view.position(), size, StandardCharsets.UTF_8);
    }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }

    /** readResourceLocation */
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130277_()); }
}
