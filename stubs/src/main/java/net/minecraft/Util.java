// Stand-in for Minecraft's Util (net.minecraft.Util): only what maid_weapon calls.
package net.minecraft;

import java.util.function.LongSupplier;

public final class Util {
    /** The nanosecond clock everything timed reads; a test may set its own. */
    public static LongSupplier timeSource = System::nanoTime;

    /** getMillis: monotonic milliseconds. */
    public static long m_137550_() { return timeSource.getAsLong() / 1_000_000L; }

    private Util() {
    }
}
