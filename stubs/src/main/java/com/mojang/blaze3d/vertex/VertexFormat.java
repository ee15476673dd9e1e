// Stand-in for Minecraft's VertexFormat (com.mojang.blaze3d.vertex.VertexFormat): only what maid_weapon calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record VertexFormat(List<String> elements) {
    public enum Mode { TRIANGLES, QUADS }
}
