/*
 * An item with no behaviour of its own beyond the rare rarity and the properties set in its
 * constructor.
 */
package com.dalnovan.forge.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public final class DanmakuTalismanItem extends Item {
    public DanmakuTalismanItem() {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE));
    }
}
