// Stand-in for Touhou Little Maid's mod class (touhou_little_maid): registers the maid entity and the slab/film items maid_weapon uses.
package com.github.tartaricacid.touhoulittlemaid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.item.ItemSmartSlab;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("touhou_little_maid")
public final class TouhouLittleMaid {
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "touhou_little_maid");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "touhou_little_maid");

    public static final RegistryObject<EntityType<EntityMaid>> MAID = ENTITIES.register("maid", () ->
            EntityType.Builder.<EntityMaid>m_20704_(EntityMaid::new, MobCategory.MISC).m_20699_(0.6F, 1.5F).m_20712_("touhou_little_maid:maid"));
    public static final RegistryObject<Item> SMART_SLAB_EMPTY = ITEMS.register("smart_slab_empty", () -> new ItemSmartSlab(false));
    public static final RegistryObject<Item> SMART_SLAB_HAS_MAID = ITEMS.register("smart_slab_has_maid", () -> new ItemSmartSlab(true));
    public static final RegistryObject<Item> FILM = ITEMS.register("film", () -> new Item(new Item.Properties().m_41487_(1)));

    public TouhouLittleMaid(FMLJavaModLoadingContext context) {
        ENTITIES.register(context.getModEventBus());
        ITEMS.register(context.getModEventBus());
    }
}
