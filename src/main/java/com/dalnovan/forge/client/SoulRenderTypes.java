/*
 * Subclasses RenderType to reach its protected factory and state fields, and defines two
 * translucent-quad render types built from the same shader, transparency, cull and write state;
 * OWNER_MARKER also sets a depth-test state and has a smaller buffer.
 */
package com.dalnovan.forge.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

final class SoulRenderTypes extends RenderType {
    /**
     * Buffer size 512 with QUADS mode; used by the eclipse visuals as one batch that is flushed by
     * this same instance.
     */
    static final RenderType SHARDS=m_173215_("maid_weapon_soul_shards",DefaultVertexFormat.f_85815_,
        VertexFormat.Mode.QUADS,512,false,true,
        RenderType.CompositeState.m_110628_().m_173292_(f_173104_)
            .m_110685_(f_110139_).m_110661_(f_110110_)
            .m_110687_(f_110115_).m_110691_(false));
    static final RenderType OWNER_MARKER=m_173215_("maid_weapon_soul_owner_marker",DefaultVertexFormat.f_85815_,
        VertexFormat.Mode.QUADS,256,false,true,
        RenderType.CompositeState.m_110628_().m_173292_(f_173104_)
            .m_110685_(f_110139_).m_110663_(f_110111_)
            .m_110661_(f_110110_).m_110687_(f_110115_).m_110691_(false));
    /**
     * Private and present to satisfy the superclass constructor; the class is used for its static
     * fields.
     */
    private SoulRenderTypes(String n, VertexFormat f, VertexFormat.Mode m, int s,
                            boolean c, boolean a, Runnable prepare, Runnable clear){
        super(n,f,m,s,c,a,prepare,clear);
    }
}
