// Stand-in for Minecraft's ShaderInstance (net.minecraft.client.renderer.ShaderInstance): only what maid_weapon calls.
package net.minecraft.client.renderer;

public record ShaderInstance(String name) {
    @Override
    public String toString() {
        return name;
    }
}
