package com.dalnovan.forge.api.event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

/** Posted after a maid has been stored into a contract weapon (the weapon already carries the contract). */
public final class ContractMaidCapturedEvent extends Event {
    private final Player player;
    private final Entity maid;
    private final ItemStack weapon;

    public ContractMaidCapturedEvent(Player player, Entity maid, ItemStack weapon) {
        this.player = player;
        this.maid = maid;
        this.weapon = weapon;
    }

    public Player getPlayer() { return player; }

    public Entity getMaid() { return maid; }

    public ItemStack getWeapon() { return weapon; }
}
