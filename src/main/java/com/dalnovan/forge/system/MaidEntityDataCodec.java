/*
 * write serializes maid NBT, checks its depth and uncompressed size, deflates it and stores the
 * bytes with format, size and CRC32 fields while dropping any legacy copy. read reverses this,
 * verifying the format, size bounds, exact inflated length and checksum before parsing, and falls
 * back to the legacy plain compound when no compressed array exists. Failures in either direction
 * surface as IOException. clear removes all five fields, after which hasData is false.
 */
package com.dalnovan.forge.system;

import com.dalnovan.common.DalnoVanConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/**
 * 女仆实体 NBT 在契约里的存储：NBT 二进制经 Deflate 压缩存为 MaidEntityDataCompressed，
 * 附带格式、解压后大小与 CRC32 校验；旧版未压缩的 MaidEntityData 仍可读取。
 * 读写都受 contractNbt 配置的大小与深度上限约束。
 */
public final class MaidEntityDataCodec {
    private static final String LEGACY = "MaidEntityData";
    private static final String COMPRESSED = "MaidEntityDataCompressed";
    private static final String FORMAT = "MaidEntityDataFormat";
    private static final String SIZE = "MaidEntityDataUncompressedSize";
    private static final String CHECKSUM = "MaidEntityDataChecksum";
    /** 1 = Deflate 压缩的 NBT 二进制。 */
    private static final int DEFLATE_NBT = 1;

    private MaidEntityDataCodec() {}

    public static boolean hasData(CompoundTag tag) {
        // Type 7 is a byte array and 10 a compound, so a key holding any other type counts as
        // absent.
        return tag != null && (tag.m_128425_(COMPRESSED, 7) || tag.m_128425_(LEGACY, 10));
    }

    /** 读出女仆实体 NBT（新副本）；缺失、损坏、超限时抛出 IOException。 */
    public static CompoundTag read(CompoundTag tag) throws IOException {
        if (tag == null || !hasData(tag)) throw new IOException("No maid entity data");
        // Compressed data wins when both forms exist; the legacy compound is copied and only
        // depth-checked, with no byte limit.
        if (!tag.m_128425_(COMPRESSED, 7)) return checked(tag.m_128469_(LEGACY).m_6426_());
        if (tag.m_128451_(FORMAT) != DEFLATE_NBT) throw new IOException("Unknown maid data format " + tag.m_128451_(FORMAT));
        int size = tag.m_128451_(SIZE);
        // The size is checked before allocating, so a forged size cannot request a huge buffer;
        // zero and negative sizes are rejected too.
        if (size <= 0 || size > DalnoVanConfig.CONTRACT_NBT_MAX_DECOMPRESSED_BYTES.get())
            throw new IOException("Maid data size out of bounds: " + size);
        byte[] bytes = new byte[size];
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(tag.getByteArray(COMPRESSED));
            int read = 0;
            // A loop is needed because one inflate call may return fewer bytes than requested.
            while (read < size && !inflater.finished()) {
                int n = inflater.inflate(bytes, read, size - read);
                // A stream that ends early stops the loop with read below size, which the check
                // below reports.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                read += n;
            }
            // 声明的大小之后不得还有数据
            if (read == size && !inflater.finished() && inflater.inflate(new byte[1]) > 0) read++;
            if (read != size || !inflater.finished())
                throw new IOException("Maid data does not match its recorded size");
        } catch (DataFormatException corrupt) {
            throw new IOException("Corrupt maid data", corrupt);
        } finally {
            inflater.end();
        }
        // The checksum covers the uncompressed bytes, the same bytes write computes it over.
        CRC32 crc = new CRC32();
        crc.update(bytes);
        if (crc.getValue() != tag.m_128454_(CHECKSUM)) throw new IOException("Maid data checksum mismatch");
        // The parsed tag is depth-checked as well before it is returned.
        return checked(NbtIo.read(new DataInputStream(new ByteArrayInputStream(bytes))));
    }

    /** 压缩写入女仆实体 NBT，替换目标上原有的实体数据；超限时抛出 IOException，目标不变。 */
    public static void write(CompoundTag tag, CompoundTag maid) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // Depth is checked before serializing and the byte limit is applied to the uncompressed
        // length, so read accepts what write stores as long as the configured limits stay the
        // same.
        NbtIo.write(checked(maid), new DataOutputStream(raw));
        byte[] bytes = raw.toByteArray();
        if (bytes.length > DalnoVanConfig.CONTRACT_NBT_MAX_DECOMPRESSED_BYTES.get())
            throw new IOException("Maid data too large: " + bytes.length);
        Deflater deflater = new Deflater();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try {
            deflater.setInput(bytes);
            // finish() must come before the loop; without it finished() would not become true and
            // the loop would not end.
            deflater.finish();
            byte[] buffer = new byte[8192];
            while (!deflater.finished()) packed.write(buffer, 0, deflater.deflate(buffer));
        } finally {
            deflater.end();
        }
        CRC32 crc = new CRC32();
        crc.update(bytes);
        // Fields are written only after compression succeeded, so an exception leaves the target
        // as it was; removing the legacy key leaves only one form on the tag.
        tag.m_128473_(LEGACY);
        tag.putByteArray(COMPRESSED, packed.toByteArray());
        tag.m_128405_(FORMAT, DEFLATE_NBT);
        tag.m_128405_(SIZE, bytes.length);
        tag.m_128356_(CHECKSUM, crc.getValue());
    }

    /** 去掉实体数据（女仆离开契约显现在世界中），契约本身保留。 */
    public static void clear(CompoundTag tag) {
        // Keys that are absent are simply skipped by removal, so this works on a tag holding any
        // subset of the fields.
        for (String key : new String[] {LEGACY, COMPRESSED, FORMAT, SIZE, CHECKSUM}) tag.m_128473_(key);
    }

    /**
     * The limit is read from the config on each call, so a changed value applies to the next read
     * or write.
     */
    private static CompoundTag checked(CompoundTag maid) throws IOException {
        if (ContractNbtGuard.depth(maid) > DalnoVanConfig.CONTRACT_NBT_MAX_DEPTH.get())
            throw new IOException("Maid data nested too deeply");
        return maid;
    }
}
