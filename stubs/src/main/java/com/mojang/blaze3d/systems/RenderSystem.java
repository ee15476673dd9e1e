// Stand-in for Minecraft's RenderSystem (com.mojang.blaze3d.systems.RenderSystem): only what maid_weapon calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

/** Keeps the render state the code sets; there is no GPU behind it. */
public final class RenderSystem {
    private static boolean blend;
    private static boolean cull = true;
    private static boolean depthMask = true;
    private static ShaderInstance shader;
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {}

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    /** Blend on, cull on, depth writes on: the state tests compare against after a render. */
    public static String state() {
        return "blend=" + blend + " cull=" + cull + " depthMask=" + depthMask;
    }

    private RenderSystem() {}
}
