/*
 * Holds one contract's MaidData compound tag. load wraps the given tag and save returns it, both
 * through the same tag call, and no method reads or edits single keys. The damage multiplier is a
 * constant 1.0.
 */
package com.dalnovan.common.data;

import net.minecraft.nbt.CompoundTag;

/**
 * 每份契约的 MaidData 模型（载体根标签 MaidData）。
 * 字段（ContractSchema、旧 ContractResonance、旧熟练度等）读入后原样保留，写回时不丢失。
 */
public final class DalnoVanData {
    private final CompoundTag tag;

    public DalnoVanData() {
        this(new CompoundTag());
    }

    private DalnoVanData(CompoundTag tag) {
        this.tag = tag;
    }

    public static DalnoVanData load(CompoundTag tag) {
        return new DalnoVanData(tag.m_6426_());
    }

    public CompoundTag save() {
        return tag.m_6426_();
    }

    /**
     * 好感度伤害倍率。旧版好感度已改为共鸣（见共鸣池），共鸣不参与伤害，
     * 因此倍率保持中性 1.0，与未结契时的默认值一致。
     */
    public float getFavorabilityDamageMultiplier() {
        return 1.0F;
    }
}
