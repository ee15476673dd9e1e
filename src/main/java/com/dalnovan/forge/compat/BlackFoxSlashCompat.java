/*
 * Tells whether an entity is one of SlashBlade's own slash entities by checking its type's
 * registry name against a fixed set. The answer is false for null or when SlashBlade is not
 * loaded.
 */
package com.dalnovan.forge.compat;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** SlashBlade 原生斩击（斩击特效与驱动斩）的识别，按实体注册名。 */
public final class BlackFoxSlashCompat {
    private static final Set<ResourceLocation> NATIVE = Set.of(
            new ResourceLocation("slashblade:slash_effect"), new ResourceLocation("slashblade:drive"));

    /** 这是 SlashBlade 加载时的原生斩击实体。 */
    public static boolean nativeSlash(Entity entity) {
        return entity != null && SlashBladeCompat.isLoaded()
                && NATIVE.contains(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()));
    }

    private BlackFoxSlashCompat() {}
}
