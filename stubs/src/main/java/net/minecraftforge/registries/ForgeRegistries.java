// Stand-in for Forge's ForgeRegistries (net.minecraftforge.registries.ForgeRegistries): each one is the BuiltInRegistries registry itself.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;

public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = wrap(BuiltInRegistries.BLOCK);
    public static final IForgeRegistry<Item> ITEMS = wrap(BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = wrap(BuiltInRegistries.f_256780_);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = wrap(BuiltInRegistries.MENU);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = wrap(BuiltInRegistries.RECIPE_SERIALIZER);

    private ForgeRegistries() {
    }

    private static <V> IForgeRegistry<V> wrap(Registry<V> registry) {
        return new Wrapper<>(registry);
    }

    private record Wrapper<V>(Registry<V> registry) implements IForgeRegistry<V> {
        @SuppressWarnings("unchecked")
        @Override
        public ResourceKey<Registry<V>> getRegistryKey() {
            return (ResourceKey<Registry<V>>) registry.key();
        }

        @Override
        public V getValue(ResourceLocation id) {
            // Reads the vanilla registry directly, so ids renamed through Forge registry aliases
            // are not resolved here.
            return registry.m_7745_(id);
        }

        @Override
        public ResourceLocation getKey(V value) {
            return registry.m_7981_(value);
        }
    }
}
