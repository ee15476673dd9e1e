package com.dalnovan.forge.item;

import net.minecraft.world.item.Item;

/** 契约武器：可注入女仆的刀剑（契约数据保存在物品 NBT 中）。 */
public class DalnoVanItem extends Item {
    public DalnoVanItem(Item.Properties properties) {
        super(properties.m_41487_(1));
    }
}
