/*
 * Recognises TLM film items by registry id.
 */
package com.dalnovan.forge.compat.tlm;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/** 旧版 TLM 胶片（{@code touhou_little_maid:film}）的识别。 */
public final class TlmFilmService {
    public static boolean isMaidFilm(ItemStack stack) {
        // Empty stacks are ruled out before the registry id is looked up.
        return !stack.m_41619_()
                && "touhou_little_maid:film".equals(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString());
    }

    private TlmFilmService() {}
}
