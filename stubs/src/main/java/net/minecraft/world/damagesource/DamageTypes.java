// Stand-in for Minecraft's DamageTypes (net.minecraft.world.damagesource.DamageTypes): keys of the vanilla damage types maid_weapon names.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = create("out_of_world");
    public static final ResourceKey<DamageType> GENERIC_KILL = create("generic_kill");
    /** PLAYER_ATTACK */
    public static final ResourceKey<DamageType> f_268464_ = create("player");
    /** MOB_ATTACK */
    public static final ResourceKey<DamageType> f_268566_ = create("mob_attack");
    /** THROWN */
    public static final ResourceKey<DamageType> f_268469_ = create("thrown");

    /**
     * The player attack key here gets the path player, while Minecraft's is player_attack.
     */
    private static ResourceKey<DamageType> create(String name) { return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(name)); }

    private DamageTypes() {
    }
}
