// Stand-in for Minecraft's BufferUploader (com.mojang.blaze3d.vertex.BufferUploader): only what maid_weapon calls.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

/** Where finished buffers are "drawn": each draw is recorded with what it was drawn with. */
public final class BufferUploader {
    private static final List<Draw> DRAWN = new ArrayList<>();

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        // Only records the draw, unlike Minecraft, which uploads and draws the buffer.
        record("shader:" + RenderSystem.getShader(), buffer);
    }

    public static synchronized void record(String target, BufferBuilder.RenderedBuffer buffer) {
        DRAWN.add(new Draw(target, buffer));
    }

    /** Everything drawn so far, oldest first. */
    public static synchronized List<Draw> drawn() {
        return List.copyOf(DRAWN);
    }

    public static synchronized void reset() {
        DRAWN.clear();
    }

    public record Draw(String target, BufferBuilder.RenderedBuffer buffer) {}

    private BufferUploader() {}
}
