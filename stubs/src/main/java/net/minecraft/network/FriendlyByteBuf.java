// Stand-in for Minecraft's FriendlyByteBuf (net.minecraft.network.FriendlyByteBuf): a growable byte buffer, only what maid_weapon calls.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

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

    public short readUnsignedByte() { return (short) (readByte() & 0xFF); }

    public FriendlyByteBuf writeBoolean(boolean value) { return writeByte(value ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeInt(int value) { writing(4).putInt(value); return this; }

    public int readInt() { return reading(4).getInt(); }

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
        // This stub checks only the encoded byte length, while Minecraft's writeUtf also rejects
        // more than 32767 characters and throws EncoderException instead of
        // IllegalArgumentException.
        if (utf.length > 32767 * 3) throw new IllegalArgumentException("String too big (was " + utf.length + " bytes encoded, max " + 32767 * 3 + ")");
        m_130130_(utf.length);
        writing(utf.length).put(utf);
        return this;
    }

    /** writeUtf with a limit of {@code max} characters */
    public FriendlyByteBuf m_130072_(String text, int max) {
        if (text.length() > max) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + max + ")");
        return m_130070_(text);
    }

    /** readUtf with a limit of {@code max} characters */
    public String m_130136_(int max) {
        String text = m_130277_();
        if (text.length() > max) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + text.length() + " > " + max + ")");
        return text;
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

    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        // The position goes as three 4-byte ints, 12 bytes in all, while Minecraft's writeBlockPos
        // packs it into one 8-byte long, so these bytes differ from its wire format.
        writing(12).putInt(pos.getX()).putInt(pos.getY()).putInt(pos.getZ());
        return this;
    }

    /** readBlockPos */
    public BlockPos m_130135_() {
        ByteBuffer view = reading(12);
        return new BlockPos(view.getInt(), view.getInt(), view.getInt());
    }

    /** writeNbt: a presence byte, then the tag's bytes. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        writeByte(tag == null ? 0 : 1);
        if (tag == null) return this;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            NbtIo.write(tag, new DataOutputStream(out));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // This stub puts a VarInt length before the tag's bytes, which Minecraft's writeNbt does
        // not write.
        m_130130_(out.size());
        writing(out.size()).put(out.toByteArray());
        return this;
    }

    /** readNbt */
    public CompoundTag m_130260_() {
        if (readByte() == 0) return null;
        ByteBuffer view = reading(m_130242_());
        try {
            return NbtIo.read(new DataInputStream(new ByteArrayInputStream(view.array(), view.position(), view.remaining())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** writeItem: item id, count and tag. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        writeByte(stack.m_41619_() ? 0 : 1);
        if (stack.m_41619_()) return this;
        // The item goes as its registry name string and the count as a VarInt, while Minecraft
        // writes the item's numeric registry id and the count as one byte.
        m_130085_(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        m_130130_(stack.m_41613_());
        return m_130079_(stack.m_41783_());
    }

    /** readItem */
    public ItemStack m_130267_() {
        if (readByte() == 0) return ItemStack.f_41583_;
        Item item = BuiltInRegistries.f_257033_.m_7745_(m_130281_());
        ItemStack stack = new ItemStack(item, m_130242_());
        stack.m_41751_(m_130260_());
        return stack;
    }
}
