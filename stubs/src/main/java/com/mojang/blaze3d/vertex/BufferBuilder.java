// Stand-in for Minecraft's BufferBuilder (com.mojang.blaze3d.vertex.BufferBuilder): only what maid_weapon calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Collects the vertices written to it between begin and end; draws nothing. */
public class BufferBuilder implements VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private float x, y, z, u, v, nx, ny, nz;
    private int color = -1, overlay, light;

    /**
     * The capacity is ignored in this stub, unlike Minecraft, which allocates a native byte buffer
     * of that size up front.
     */
    public BufferBuilder(int capacity) {}

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (this.mode != null) throw new IllegalStateException("Already building!");
        this.mode = mode;
        this.format = format;
        vertices.clear();
    }

    public boolean building() {
        return mode != null;
    }

    public RenderedBuffer m_231175_() {
        if (mode == null) throw new IllegalStateException("Not building!");
        RenderedBuffer done = new RenderedBuffer(mode, format, List.copyOf(vertices));
        mode = null;
        vertices.clear();
        return done;
    }

    @Override
    public VertexConsumer vertex(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        color = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        overlay = u | v << 16;
        return this;
    }

    @Override
    public VertexConsumer uv2(int u, int v) {
        light = u | v << 16;
        return this;
    }

    @Override
    public VertexConsumer normal(float x, float y, float z) {
        nx = x;
        ny = y;
        nz = z;
        return this;
    }

    @Override
    public void m_5752_() {
        if (mode == null) throw new IllegalStateException("Not building!");
        vertices.add(new Vertex(x, y, z, color, u, v, overlay, light, nx, ny, nz));
        color = -1;
    }

    /** One finished vertex: position, ARGB colour, texture uv, packed overlay and light, normal. */
    public record Vertex(float x, float y, float z, int argb, float u, float v, int overlay, int light,
            float nx, float ny, float nz) {}

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {}
}
