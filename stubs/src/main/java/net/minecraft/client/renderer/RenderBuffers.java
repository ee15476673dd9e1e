// Stand-in for Minecraft's RenderBuffers (net.minecraft.client.renderer.RenderBuffers): only what maid_weapon calls.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
