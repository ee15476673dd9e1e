/*
 * Boolean rules for when a strike may override events, counts as strong, and may claim each bypass
 * tag.
 */
package com.dalnovan.forge.system.akatsuki.soul;

/** Pure permission decisions for event and explicit damage-tag exceptions. */
public final class SoulStrikePermissions {
    public static boolean overrideEvents(boolean recovery, boolean aggressive, boolean enabled) {
        return overrideEvents(recovery, aggressive, enabled, false);
    }
    public static boolean overrideEvents(
            boolean recovery, boolean aggressive, boolean enabled, boolean unrecognizedHostile
    ) {
        // Needs recovery or an unrecognized hostile, together with both aggressive and enabled.
        return (recovery || unrecognizedHostile) && aggressive && enabled;
    }
    public static boolean strong(boolean recovery, boolean aggressive) {
        return strong(recovery, aggressive, false);
    }
    public static boolean strong(boolean recovery, boolean aggressive, boolean unrecognizedHostile) {
        return aggressive && (recovery || unrecognizedHostile);
    }
    public static boolean unrecognizedHostile(boolean verifiedAdapter, boolean hostile, String entityNamespace) {
        // True for an unverified hostile from any namespace other than "minecraft"; a null
        // namespace is never unrecognized.
        return !verifiedAdapter && hostile && entityNamespace != null
                && !entityNamespace.equals("minecraft");
    }

    public static boolean bypassTag(
            SoulDamagePolicy.Mode mode,
            boolean recovery,
            boolean strong,
            String normalizedTag
    ) {
        // A null mode or tag denies every bypass.
        if (mode == null || normalizedTag == null) return false;
        return switch (normalizedTag) {
            // The six defense tags are granted for any recovery strike, any burst, or a strong
            // space cut.
            case "bypasses_armor", "bypasses_resistance", "bypasses_enchantments",
                    "bypasses_effects", "bypasses_shield", "bypasses_cooldown" -> recovery
                    || mode == SoulDamagePolicy.Mode.SOUL_BURST
                    || mode == SoulDamagePolicy.Mode.SPACE_CUT && strong;
            // Invulnerability and the hurt-time tag require strong, whatever the mode or recovery
            // flag.
            case "bypasses_invulnerability", "cataclysm:bypasses_hurt_time" -> strong;
            default -> false;
        };
    }

    private SoulStrikePermissions() { }
}
