// Stand-in for Minecraft's Items (net.minecraft.world.item.Items): the vanilla items maid_weapon names.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers only the totem, without Minecraft's uncommon rarity for it.
 */
public final class Items {
    /** TOTEM_OF_UNDYING */
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1)));

    private static Item register(String name, Item item) { return Registry.register(BuiltInRegistries.f_257033_, new ResourceLocation(name), item); }

    private Items() {
    }
}
