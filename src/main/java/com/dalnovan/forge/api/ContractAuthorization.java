/*
 * Single server-side check for contract actions. A null carrier or a projection phantom is refused
 * at once, and only then is the talisman service asked whether this player may use the carrier.
 */
package com.dalnovan.forge.api;

import com.dalnovan.forge.compat.tlm.SoulTalismanService;
import com.dalnovan.forge.system.deployment.ContractTransferSafetyService;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * 服务端契约授权：载体是该玩家本人的、未被取代的真实载体（不是投影幻影），
 * 且恢复日志记下的女仆去向与这把载体一致。
 */
public final class ContractAuthorization {
    public static boolean allows(Player player, ItemStack carrier) {
        return carrier != null && !ContractTransferSafetyService.isProjectionPhantom(carrier)
                && SoulTalismanService.authorizes(player, carrier);
    }

    private ContractAuthorization() {}
}
