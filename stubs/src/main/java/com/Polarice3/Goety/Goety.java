// Stand-in for Goety's mod class (goety 2.5.58.4): registers the Apostle boss maid_weapon adapts to.
package com.Polarice3.Goety;

import com.Polarice3.Goety.common.entities.boss.Apostle;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("goety")
public final class Goety {
    /**
     * Only the Apostle is registered here, while the real Goety mod registers many more entity
     * types.
     */
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "goety");

    public static final RegistryObject<EntityType<Apostle>> APOSTLE = ENTITIES.register("apostle", () ->
            EntityType.Builder.<Apostle>m_20704_(Apostle::new, MobCategory.MISC).m_20699_(0.6F, 1.95F).m_20712_("goety:apostle"));

    public Goety(FMLJavaModLoadingContext context) {
        ENTITIES.register(context.getModEventBus());
    }
}
