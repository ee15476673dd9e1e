// Stand-in for Blade Tetra's blood moon domain client (dev.bladetetra.client.MikageBloodMoonDomainClient): the Akatsuki
// screen tint: each call renews it for at least the given ticks.
package dev.bladetetra.client;

public final class MikageBloodMoonDomainClient {
    /** Client ticks of Akatsuki tint left. */
    public static int akatsukiTicks;

    public static void beginAkatsuki(int ticks) {
        akatsukiTicks = Math.max(akatsukiTicks, ticks);
    }

    private MikageBloodMoonDomainClient() {}
}
