/*
 * Maps a danmaku name to a texture location under maid_weapon:textures/danmaku and caches whether
 * that texture exists in the loaded resources. Until clear runs, cached answers stay the same even
 * after resource packs change.
 */
package com.dalnovan.forge.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/** 弹幕符文贴图：按名字定位，记住是否存在，资源重载时清空。 */
public final class DanmakuTextures {
    private static final Map<ResourceLocation, Boolean> PRESENT = new HashMap<>();

    public static ResourceLocation path(String name) {
        return new ResourceLocation("maid_weapon", "textures/danmaku/" + name + ".png");
    }

    public static boolean present(ResourceLocation texture) {
        // The first lookup asks the resource manager, and later lookups return the cached answer,
        // including a cached false.
        return PRESENT.computeIfAbsent(texture, t -> Minecraft.m_91087_().getResourceManager().getResource(t).isPresent());
    }

    public static void clear() {
        PRESENT.clear();
    }

    private DanmakuTextures() {}
}
