// Stand-in for Minecraft's KeyMapping (net.minecraft.client.KeyMapping): only what maid_weapon calls.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

/** A named key bound to a key code (GLFW codes: printable keys are their upper-case ASCII). */
public class KeyMapping {
    private final String name;
    final int key;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
    }

    /** Counts one press of the bound key. */
    void click() {
        clickCount++;
    }

    /** Takes one counted press, if there is one. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    /** getTranslatedKeyMessage: the bound key as shown to the player. */
    public Component m_90863_() {
        return Component.m_237113_(key > 32 && key < 97 ? String.valueOf((char) key) : "key." + key);
    }
}
