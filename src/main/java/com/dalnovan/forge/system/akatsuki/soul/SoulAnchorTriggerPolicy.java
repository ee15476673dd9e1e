/*
 * Lets a damage observation create a soul anchor only when it was issued, came from the current
 * carrier, has finite positive raw damage, and carries one of four classification names.
 */
package com.dalnovan.forge.system.akatsuki.soul;

public final class SoulAnchorTriggerPolicy {
    public static boolean eligible(boolean issued, boolean currentCarrier, double raw, String classification) {
        return issued && currentCarrier && Double.isFinite(raw) && raw > 0.0 && classification != null &&
                (classification.equals("VERIFIED_SPECIAL_CAP")
                        || classification.equals("OBSERVED_SPECIAL_LIMIT")
                        || classification.equals("NORMAL_DEFENSE")
                        || classification.equals("ABSORPTION"));
    }
    private SoulAnchorTriggerPolicy() {}
}
