/*
 * Thin facade that forwards maid-entity and talisman checks to the TLM adapter and the
 * soul-talisman service. It also builds the empty smart slab returned after a transfer.
 */
package com.dalnovan.forge.compat;

import com.dalnovan.forge.compat.tlm.SoulTalismanService;
import com.dalnovan.forge.compat.tlm.TlmEntityAdapter;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** 注入台与战斗代码使用的 TLM 入口：女仆实体、空/满魂符（智能台阶）。 */
public final class TouhouLittleMaidHelper {
    public static boolean isMaidEntity(Entity entity) {
        return TlmEntityAdapter.isMaidEntity(entity);
    }

    public static boolean isEmptyMaidFilm(ItemStack stack) {
        return SoulTalismanService.empty(stack);
    }

    public static boolean isFilledMaidFilm(ItemStack stack) {
        return SoulTalismanService.filled(stack);
    }

    /** The empty slab given back once the maid of {@code used} has moved into a weapon. */
    public static ItemStack createEmptyMaidStoreItem(ItemStack used) {
        // The used stack is not read; every call returns a fresh single empty smart slab, looked
        // up by registry name.
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("touhou_little_maid:smart_slab_empty")));
    }

    private TouhouLittleMaidHelper() {}
}
