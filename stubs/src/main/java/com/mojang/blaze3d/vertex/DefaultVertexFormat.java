// Stand-in for Minecraft's DefaultVertexFormat (com.mojang.blaze3d.vertex.DefaultVertexFormat): only what maid_weapon calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat(List.of("position", "color"));
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat(List.of("position", "uv", "color"));

    private DefaultVertexFormat() {}
}
