/*
 * Declares the deferred entity-type register for the maid_weapon namespace and registers the soul
 * anchor entity type in it, built from SoulAnchorEntity's constructor in the MISC category.
 */
package com.dalnovan.forge.init;

import com.dalnovan.forge.entity.SoulAnchorEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "maid_weapon", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModSoulEntities {
    public static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "maid_weapon");

    /**
     * The id string passed last repeats the namespace and the registry name soul_anchor, so keep
     * them in step if either changes.
     */
    public static final RegistryObject<EntityType<SoulAnchorEntity>> ANCHOR = TYPES.register("soul_anchor", () ->
            EntityType.Builder.<SoulAnchorEntity>m_20704_(SoulAnchorEntity::new, MobCategory.MISC)
                    .m_20699_(1.3F, 1.8F)
                    .m_20702_(4)
                    .m_20717_(2)
                    .m_20716_()
                    .m_20698_()
                    .m_20712_("maid_weapon:soul_anchor"));

    private ModSoulEntities() {}
}
