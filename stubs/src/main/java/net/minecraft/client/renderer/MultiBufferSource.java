// Stand-in for Minecraft's MultiBufferSource (net.minecraft.client.renderer.MultiBufferSource): only what maid_weapon calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    static BufferSource m_109898_(BufferBuilder builder) {
        // The given builder is ignored, unlike Minecraft, where it is the shared buffer for types
        // without their own.
        return new BufferSource();
    }

    /** One builder per render type; ending a batch records its vertices as drawn with that type. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            BufferBuilder builder = builders.computeIfAbsent(type, t -> new BufferBuilder(256));
            if (!builder.building()) builder.m_166779_(type.mode(), type.format());
            return builder;
        }

        public void m_109911_() {
            for (RenderType type : builders.keySet()) m_109912_(type);
        }

        public void m_109912_(RenderType type) {
            BufferBuilder builder = builders.get(type);
            if (builder == null || !builder.building()) return;
            BufferBuilder.RenderedBuffer done = builder.m_231175_();
            if (!done.vertices().isEmpty()) BufferUploader.record(type.toString(), done);
        }
    }
}
