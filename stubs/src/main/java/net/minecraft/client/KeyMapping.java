// Stand-in for Minecraft's KeyMapping (net.minecraft.client.KeyMapping): only what maid_weapon calls.
package net.minecraft.client;

/** A named key; each press is counted until the code consumes it. */
public class KeyMapping {
    private final String name;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void click() {
        clickCount++;
    }

    public boolean m_90863_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
