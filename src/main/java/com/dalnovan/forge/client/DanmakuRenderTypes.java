/*
 * Builds and caches one translucent quad render type per danmaku texture, keyed by texture
 * location. The class extends RenderType to reach its protected factory and state shards, and its
 * constructor only forwards to super.
 */
package com.dalnovan.forge.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** 弹幕符文的半透明贴图四边形（位置、贴图坐标、颜色），每张贴图一个。 */
final class DanmakuRenderTypes extends RenderType {
    private static final Map<ResourceLocation, RenderType> TYPES = new HashMap<>();

    static RenderType texture(ResourceLocation texture) {
        // computeIfAbsent builds the type on the first request for a texture, and later calls with
        // the same location return that cached instance. The texture is part of the name, so each
        // type is distinct.
        return TYPES.computeIfAbsent(texture, t -> m_173215_("maid_weapon_danmaku:" + t, DefaultVertexFormat.POSITION_TEX_COLOR,
                VertexFormat.Mode.QUADS, 256, false, true,
                RenderType.CompositeState.m_110628_().m_173292_(POSITION_TEX_COLOR_SHADER)
                        .setTextureState(new TextureStateShard(t, false, false))
                        .m_110685_(f_110139_).m_110661_(f_110110_).m_110687_(f_110115_).m_110691_(false)));
    }

    private DanmakuRenderTypes(String n, VertexFormat f, VertexFormat.Mode m, int s,
                               boolean c, boolean a, Runnable prepare, Runnable clear) {
        super(n, f, m, s, c, a, prepare, clear);
    }
}
