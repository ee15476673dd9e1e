// Stand-in for Minecraft's VertexFormat (com.mojang.blaze3d.vertex.VertexFormat): only what maid_weapon calls.
package com.mojang.blaze3d.vertex;

import com.google.common.collect.ImmutableMap;

import java.util.List;

public record VertexFormat(List<String> elements) {
    /** A format of named elements, in order. */
    public VertexFormat(ImmutableMap<String, VertexFormatElement> elements) {
        this(List.copyOf(elements.keySet()));
    }

    /**
     * Minecraft's Mode has more modes than these two.
     */
    public enum Mode { TRIANGLES, QUADS }
}
