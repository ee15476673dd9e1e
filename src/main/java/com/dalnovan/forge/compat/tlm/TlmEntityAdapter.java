package com.dalnovan.forge.compat.tlm;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;

/** Touhou Little Maid 女仆实体的识别与存档，只按实体类型 {@code touhou_little_maid:maid} 判断。 */
public final class TlmEntityAdapter {
    public static final String MAID_TYPE = "touhou_little_maid:maid";

    public static boolean isMaidEntity(Entity entity) {
        if (entity == null) return false;
        ResourceLocation type = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        return type != null && MAID_TYPE.equals(type.toString());
    }

    public static boolean isOwnedMaid(Entity maid, Player owner) {
        return owner != null && isMaidEntity(maid) && maid instanceof TamableAnimal tamed
                && owner.m_20148_().equals(tamed.m_21805_());
    }

    /** The maid's full entity NBT, as TLM stores it in a smart slab (with its entity type id). */
    public static CompoundTag save(Entity maid) {
        CompoundTag data = maid.saveWithoutId(new CompoundTag());
        data.m_128359_("id", MAID_TYPE);
        return data;
    }

    private TlmEntityAdapter() {}
}
