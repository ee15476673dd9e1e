// Stand-in for Minecraft's RenderType (net.minecraft.client.renderer.RenderType): only what maid_weapon calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private static final Map<ResourceLocation, RenderType> TEXTURED = new ConcurrentHashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private CompositeState state;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, setup, clear);
        this.format = format;
        this.mode = mode;
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // Shards are set up in the iteration order of Map.copyOf, which is unspecified, unlike
        // Minecraft, which sets them up in a fixed order.
        RenderType type = new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.values().forEach(RenderStateShard::setupRenderState),
                () -> state.shards.values().forEach(RenderStateShard::clearRenderState));
        type.state = state;
        return type;
    }

    /** Translucent emissive texture quads. */
    public static RenderType m_234338_(ResourceLocation texture) {
        // Cached per texture, but the type has no composite state and setting it up does nothing,
        // unlike Minecraft, where it carries shader, texture, transparency and culling shards.
        return TEXTURED.computeIfAbsent(texture, t -> new RenderType("translucent_emissive:" + t,
                new VertexFormat(java.util.List.of("position", "color", "uv", "overlay", "light", "normal")),
                VertexFormat.Mode.QUADS, 256, true, true, () -> {}, () -> {}));
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public CompositeState state() {
        return state;
    }

    public static final class CompositeState {
        private final Map<String, RenderStateShard> shards;
        private final boolean outline;

        private CompositeState(Map<String, RenderStateShard> shards, boolean outline) {
            this.shards = Map.copyOf(shards);
            this.outline = outline;
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public RenderStateShard shard(String kind) {
            return shards.get(kind);
        }

        public static final class CompositeStateBuilder {
            private final Map<String, RenderStateShard> shards = new LinkedHashMap<>();

            private CompositeStateBuilder with(String kind, RenderStateShard shard) {
                shards.put(kind, shard);
                return this;
            }

            public CompositeStateBuilder m_173292_(RenderStateShard shader) {
                return with("shader", shader);
            }

            public CompositeStateBuilder setTextureState(RenderStateShard texture) {
                return with("texture", texture);
            }

            public CompositeStateBuilder m_110685_(RenderStateShard transparency) {
                return with("transparency", transparency);
            }

            public CompositeStateBuilder m_110661_(RenderStateShard cull) {
                return with("cull", cull);
            }

            public CompositeStateBuilder m_110687_(RenderStateShard writeMask) {
                return with("write_mask", writeMask);
            }

            public CompositeStateBuilder m_110663_(RenderStateShard depthTest) {
                return with("depth_test", depthTest);
            }

            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(shards, outline);
            }
        }
    }
}
