// Stand-in for Minecraft's DamageTypeTags (net.minecraft.tags.DamageTypeTags): the damage type tags maid_weapon and LivingEntity.hurt consult.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = create("bypasses_invulnerability");
    public static final TagKey<DamageType> BYPASSES_COOLDOWN = create("bypasses_cooldown");
    /** IS_PROJECTILE */
    public static final TagKey<DamageType> f_268524_ = create("is_projectile");
    /** BYPASSES_ARMOR */
    public static final TagKey<DamageType> f_268490_ = create("bypasses_armor");
    /** BYPASSES_EFFECTS */
    public static final TagKey<DamageType> f_268437_ = create("bypasses_effects");
    /** BYPASSES_RESISTANCE */
    public static final TagKey<DamageType> f_268630_ = create("bypasses_resistance");
    /** BYPASSES_ENCHANTMENTS */
    public static final TagKey<DamageType> f_268413_ = create("bypasses_enchantments");
    /** BYPASSES_SHIELD */
    public static final TagKey<DamageType> f_268731_ = create("bypasses_shield");
    /** The same tag as BYPASSES_INVULNERABILITY. */
    public static final TagKey<DamageType> f_268738_ = BYPASSES_INVULNERABILITY;

    private static TagKey<DamageType> create(String name) { return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(name)); }

    private DamageTypeTags() {
    }
}
