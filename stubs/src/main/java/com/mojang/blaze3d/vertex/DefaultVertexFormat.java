// Stand-in for Minecraft's DefaultVertexFormat (com.mojang.blaze3d.vertex.DefaultVertexFormat): only what maid_weapon calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

/**
 * Formats here are built from element names alone, unlike Minecraft, whose elements carry a data
 * type, usage and count.
 */
public final class DefaultVertexFormat {
    public static final VertexFormatElement ELEMENT_POSITION = new VertexFormatElement("position");
    public static final VertexFormatElement ELEMENT_COLOR = new VertexFormatElement("color");
    public static final VertexFormatElement ELEMENT_UV0 = new VertexFormatElement("uv");
    public static final VertexFormatElement ELEMENT_UV1 = new VertexFormatElement("overlay");
    public static final VertexFormat f_85815_ = new VertexFormat(List.of("position", "color"));
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat(List.of("position", "uv", "color"));
    public static final VertexFormat NEW_ENTITY = new VertexFormat(List.of("position", "color", "uv", "overlay", "light", "normal"));

    private DefaultVertexFormat() {}
}
