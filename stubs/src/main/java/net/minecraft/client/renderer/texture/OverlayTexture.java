// Stand-in for Minecraft's OverlayTexture (net.minecraft.client.renderer.texture.OverlayTexture): only what maid_weapon calls.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** No overlay: packed u 0, v 10 (the untinted row). */
    public static final int f_118083_ = 10 << 16;

    private OverlayTexture() {}
}
