// Stand-in for Minecraft's GuiGraphics (net.minecraft.client.gui.GuiGraphics): only what maid_weapon calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

/** Records what is drawn on the GUI (kind, text or texture, position through the pose, size, colour). */
public class GuiGraphics {
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public List<Drawn> drawn() {
        return List.copyOf(drawn);
    }

    /** blit */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        // Only the position and size are recorded: the texture region (u, v) and the texture size
        // are ignored, unlike Minecraft, which draws that part of the texture.
        add("blit", texture.toString(), x, y, w, h, 0xFFFFFFFF);
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        add("fill", "", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color);
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String s = text.getString();
        add("text", s, centerX - font.width(s) / 2, y, font.width(s), 9, color);
    }

    private void add(String kind, String what, int x, int y, int w, int h, int color) {
        Vector3f at = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        drawn.add(new Drawn(kind, what, Math.round(at.x()), Math.round(at.y()), w, h, color));
    }

    public record Drawn(String kind, String what, int x, int y, int width, int height, int color) {}
}
