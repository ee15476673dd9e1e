package com.dalnovan.forge.item;

import net.minecraft.world.item.Item;

/** 契约内景钥匙：进入契约武器内景的凭证。 */
public final class ContractInteriorKeyItem extends Item {
    public ContractInteriorKeyItem() {
        super(new Item.Properties().m_41487_(1));
    }
}
