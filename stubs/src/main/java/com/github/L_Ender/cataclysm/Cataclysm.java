// Stand-in for L_Ender's Cataclysm mod class (cataclysm 3.31): registers Ignis, the boss maid_weapon compensates.
package com.github.L_Ender.cataclysm;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("cataclysm")
public final class Cataclysm {
    /**
     * Only Ignis is registered here, while the real Cataclysm mod registers many more bosses and
     * mobs.
     */
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "cataclysm");

    public static final RegistryObject<EntityType<Ignis_Entity>> IGNIS = ENTITIES.register("ignis", () ->
            EntityType.Builder.<Ignis_Entity>m_20704_(Ignis_Entity::new, MobCategory.MISC).m_20699_(1.6F, 4.4F).m_20712_("cataclysm:ignis"));

    public Cataclysm(FMLJavaModLoadingContext context) {
        ENTITIES.register(context.getModEventBus());
    }
}
