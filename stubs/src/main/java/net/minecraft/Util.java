// Stand-in for Minecraft's Util (net.minecraft.Util): only what maid_weapon calls.
package net.minecraft;

public final class Util {
    /** getMillis: monotonic milliseconds. */
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }

    private Util() {
    }
}
