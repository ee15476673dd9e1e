// Stand-in for Minecraft's ItemLike (net.minecraft.world.level.ItemLike): anything that stands for an item.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    /** asItem */
    Item m_5456_();
}
