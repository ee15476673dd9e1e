// Stand-in for Minecraft's RenderStateShard (net.minecraft.client.renderer.RenderStateShard): only what maid_weapon calls.
package net.minecraft.client.renderer;

/** A named piece of render state; the stand-in only keeps the name (nothing is drawn). */
public class RenderStateShard {
    protected static final RenderStateShard f_173104_ = new RenderStateShard("f_173104_", () -> {}, () -> {});
    protected static final RenderStateShard f_110139_ = new RenderStateShard("f_110139_", () -> {}, () -> {});
    protected static final RenderStateShard f_110110_ = new RenderStateShard("f_110110_", () -> {}, () -> {});
    protected static final RenderStateShard f_110115_ = new RenderStateShard("f_110115_", () -> {}, () -> {});
    protected static final RenderStateShard f_110111_ = new RenderStateShard("f_110111_", () -> {}, () -> {});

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

    @Override
    public String toString() {
        return name;
    }
}
