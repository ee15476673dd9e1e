/*
 * Measures a tag in two ways without keeping its data: the byte count of its binary NBT form, and
 * its nesting depth. serializedSize streams the tag into a counter instead of a buffer, and depth
 * walks the tree with an explicit stack. MaidEntityDataCodec uses depth to refuse over-nested maid
 * data, and the byte count gives callers a number to compare with a size limit.
 */
package com.dalnovan.forge.system;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

/** 契约 NBT 的度量：序列化字节数与嵌套深度，用于导入和解压前的上限检查。 */
public final class ContractNbtGuard {
    private ContractNbtGuard() {}

    /** 按 NBT 二进制格式写出时的字节数（只计数，不保留字节）。 */
    public static long serializedSize(CompoundTag tag) {
        if (tag == null) return 0L;
        // A one-element array lets the anonymous stream update the count, since a local long
        // cannot be changed from inside it.
        long[] count = new long[1];
        OutputStream counter = new OutputStream() {
            @Override public void write(int b) { count[0]++; }
            // Adding len for block writes keeps bulk writes from being counted one byte at a time.
            @Override public void write(byte[] b, int off, int len) { count[0] += len; }
        };
        try {
            NbtIo.write(tag, new DataOutputStream(counter));
        } catch (IOException impossible) {
            return Long.MAX_VALUE;
        }
        return count[0];
    }

    /** 嵌套深度：复合标签或列表每层加一，其它标签为 0；不递归，深层恶意数据也不会栈溢出。 */
    public static int depth(Tag tag) {
        if (tag == null) return 0;
        int deepest = 0;
        ArrayDeque<Object[]> pending = new ArrayDeque<>();
        // Each stack entry pairs a tag with its level, starting at 1 for the root.
        pending.push(new Object[] {tag, 1});
        while (!pending.isEmpty()) {
            Object[] entry = pending.pop();
            Tag current = (Tag) entry[0];
            int level = (Integer) entry[1];
            // Example: a compound holding a list of compounds reaches levels 1, 2 and 3, giving
            // depth 3; a compound of only numbers gives 1, and a root that is neither a compound
            // nor a list gives 0.
            if (current instanceof CompoundTag compound) {
                deepest = Math.max(deepest, level);
                // Children are pushed one level deeper; leaf tags are popped later and add
                // nothing.
                for (String key : compound.getAllKeys()) pending.push(new Object[] {compound.m_128423_(key), level + 1});
            } else if (current instanceof ListTag list) {
                deepest = Math.max(deepest, level);
                for (Tag item : list) pending.push(new Object[] {item, level + 1});
            }
        }
        return deepest;
    }
}
