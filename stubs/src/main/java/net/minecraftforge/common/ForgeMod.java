// Stand-in for Forge's own mod class (net.minecraftforge.common.ForgeMod): the "forge" mod and the attributes it adds.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

@Mod("forge")
public final class ForgeMod {
    private static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ResourceKey.createRegistryKey(new ResourceLocation("attribute")), "forge");
    /** How far a player reaches to hit an entity. */
    public static final RegistryObject<Attribute> ENTITY_REACH =
            ATTRIBUTES.register("entity_reach", () -> new Attribute("forge.entity_reach", 3.0, 0.0, 1024.0));

    public ForgeMod(FMLJavaModLoadingContext context) {
        ATTRIBUTES.register(context.getModEventBus());
    }
}
