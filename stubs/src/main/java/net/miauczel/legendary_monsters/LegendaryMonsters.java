// Stand-in for Legendary Monsters' mod class (legendary_monsters 2.1.15): registers the two bosses maid_weapon adapts to.
package net.miauczel.legendary_monsters;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.IAnimatedBoss.CloudGolem.Cloud_GolemEntity;
import net.miauczel.legendary_monsters.entity.AnimatedMonster.IAnimatedBoss.TheObliterator.TheObliteratorEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Only these two entity types are registered here; the Legendary Monsters mod registers many more
 * creatures.
 */
@Mod("legendary_monsters")
public final class LegendaryMonsters {
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "legendary_monsters");

    public static final RegistryObject<EntityType<Cloud_GolemEntity>> CLOUD_GOLEM = ENTITIES.register("cloud_golem", () ->
            EntityType.Builder.<Cloud_GolemEntity>m_20704_(Cloud_GolemEntity::new, MobCategory.MISC).m_20699_(2.5F, 4.0F).m_20712_("legendary_monsters:cloud_golem"));
    public static final RegistryObject<EntityType<TheObliteratorEntity>> THE_OBLITERATOR = ENTITIES.register("the_obliterator", () ->
            EntityType.Builder.<TheObliteratorEntity>m_20704_(TheObliteratorEntity::new, MobCategory.MISC).m_20699_(2.0F, 4.5F).m_20712_("legendary_monsters:the_obliterator"));

    public LegendaryMonsters(FMLJavaModLoadingContext context) {
        ENTITIES.register(context.getModEventBus());
    }
}
