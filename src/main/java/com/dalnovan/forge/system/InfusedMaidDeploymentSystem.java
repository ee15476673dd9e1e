package com.dalnovan.forge.system;

import com.dalnovan.forge.system.deployment.ContractWeaponLocator;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** 注入女仆的部署：已显现的女仆与主人身上绑定她的契约武器。 */
public final class InfusedMaidDeploymentSystem {
    /** 主人身上绑定该女仆的契约武器；没有时为空物品。 */
    public static ItemStack findBoundWeapon(Player owner, String maid) {
        return ContractWeaponLocator.findBoundWeapon(owner, maid);
    }

    private InfusedMaidDeploymentSystem() {}
}
