// Stand-in for Minecraft's Screen (net.minecraft.client.gui.screens.Screen): only what maid_weapon calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;

    protected Screen(Component title) {
        this.title = title;
    }

    /** hasShiftDown */
    public static boolean m_96638_() {
        return Minecraft.m_91087_().shiftDown;
    }
}
