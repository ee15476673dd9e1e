// Stand-in for Minecraft's CombatRules (net.minecraft.world.damagesource.CombatRules): armor and protection reductions.
package net.minecraft.world.damagesource;

public final class CombatRules {
    /** getDamageAfterAbsorb: armor blocks up to 80%, less against strong hits, toughness resisting that. */
    public static float m_19272_(float damage, float armor, float toughness) {
        float reduction = Math.max(armor * 0.2F, Math.min(armor - damage / (2.0F + toughness / 4.0F), 20.0F));
        return damage * (1.0F - reduction / 25.0F);
    }

    /** getDamageAfterMagicAbsorb: each protection point takes 4%, at most 80%. */
    public static float m_19269_(float damage, float protection) {
        return damage * (1.0F - Math.max(0.0F, Math.min(protection, 20.0F)) / 25.0F);
    }

    private CombatRules() {
    }
}
