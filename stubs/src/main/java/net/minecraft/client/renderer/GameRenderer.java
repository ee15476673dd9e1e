// Stand-in for Minecraft's GameRenderer (net.minecraft.client.renderer.GameRenderer): only what maid_weapon calls.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");

    public static ShaderInstance m_172811_() {
        // Never null here, unlike Minecraft before shaders load.
        return POSITION_COLOR;
    }
}
