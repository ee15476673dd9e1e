// Stand-in for Minecraft's VertexFormatElement (com.mojang.blaze3d.vertex.VertexFormatElement): only what maid_weapon calls.
package com.mojang.blaze3d.vertex;

/** One attribute of a vertex; the stand-in keeps its usage only. */
public record VertexFormatElement(String usage) {}
