// Stand-in for Minecraft's RenderStateShard (net.minecraft.client.renderer.RenderStateShard): only what maid_weapon calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A named piece of render state; the stand-in only keeps the name (nothing is drawn). */
public class RenderStateShard {
    protected static final RenderStateShard f_173104_ = new RenderStateShard("f_173104_", () -> {}, () -> {});
    protected static final RenderStateShard f_110139_ = new RenderStateShard("f_110139_", () -> {}, () -> {});
    protected static final RenderStateShard f_110110_ = new RenderStateShard("f_110110_", () -> {}, () -> {});
    protected static final RenderStateShard f_110115_ = new RenderStateShard("f_110115_", () -> {}, () -> {});
    protected static final RenderStateShard f_110111_ = new RenderStateShard("f_110111_", () -> {}, () -> {});
    protected static final RenderStateShard POSITION_TEX_COLOR_SHADER = new RenderStateShard("position_tex_color_shader", () -> {}, () -> {});

    protected final String name;
    private final Runnable setup;
    private final Runnable clear;

    public RenderStateShard(String name, Runnable setup, Runnable clear) {
        this.name = name;
        this.setup = setup;
        this.clear = clear;
    }

    public void setupRenderState() {
        setup.run();
    }

    public void clearRenderState() {
        clear.run();
    }

    /** The shader drawn with: set as the render system's shader while the type draws. */
    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(java.util.function.Supplier<ShaderInstance> shader) {
            super("shader", () -> com.mojang.blaze3d.systems.RenderSystem.setShader(shader), () -> {});
        }
    }

    /** The texture drawn with. */
    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture:" + texture, () -> {}, () -> {});
            this.texture = texture;
        }

        public ResourceLocation texture() {
            return texture;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
