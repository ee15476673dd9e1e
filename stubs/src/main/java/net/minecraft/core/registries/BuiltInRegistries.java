// Stand-in for Minecraft's BuiltInRegistries (net.minecraft.core.registries.BuiltInRegistries): the registries Forge fills.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public final class BuiltInRegistries {
    /** Every registry below, by its key's location. */
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(ResourceKey.createRegistryKey(new ResourceLocation("root")));
    /** ITEM */
    public static final Registry<Item> f_257033_ = create("item");
    /**
     * This is a plain registry, so an unknown id gives null; Minecraft's block registry is
     * defaulted and gives air instead.
     */
    public static final Registry<Block> BLOCK = create("block");
    /** ENTITY_TYPE */
    public static final Registry<EntityType<?>> f_256780_ = create("entity_type");
    /**
     * The entity type registry is plain here as well, so an unknown id gives null; in Minecraft it
     * is defaulted to the pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = f_256780_;
    public static final Registry<MenuType<?>> MENU = create("menu");
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create("creative_mode_tab");
    public static final Registry<Attribute> ATTRIBUTE = create("attribute");
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = create("recipe_serializer");
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = create("worldgen/structure_type");
    public static final Registry<StructurePieceType> STRUCTURE_PIECE = create("worldgen/structure_piece");

    private static <T> Registry<T> create(String name) {
        ResourceKey<Registry<T>> key = ResourceKey.createRegistryKey(new ResourceLocation(name));
        return Registry.register(REGISTRY, key.m_135782_(), new Registry<>(key));
    }

    private BuiltInRegistries() {
    }
}
