/*
 * Differs from DalnoVanItem only in supplying default properties itself, so registrations can use
 * PetWeaponItem::new.
 */
package com.dalnovan.forge.item;

import net.minecraft.world.item.Item;

/** 宠物契约武器（犬刃、猫刃）：与女仆契约武器同样可注入女仆。 */
public final class PetWeaponItem extends DalnoVanItem {
    public PetWeaponItem() {
        super(new Item.Properties());
    }
}
