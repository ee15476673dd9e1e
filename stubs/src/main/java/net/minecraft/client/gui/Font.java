// Stand-in for Minecraft's Font (net.minecraft.client.gui.Font): only what maid_weapon calls.
package net.minecraft.client.gui;

/** Fixed metrics: every glyph 6 pixels wide (5 + 1 spacing), lines 9 high. */
public class Font {
    public int width(String text) {
        // Every code point is 6 wide, unlike Minecraft's per-glyph widths.
        return text.codePointCount(0, text.length()) * 6;
    }
}
