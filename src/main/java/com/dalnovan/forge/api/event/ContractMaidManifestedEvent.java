package com.dalnovan.forge.api.event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

/** Event carrying a manifested contract maid together with its player and carrier item. */
public final class ContractMaidManifestedEvent extends Event {

    /**
     * These fields are fixed at construction and stored as given. The constructor does not check
     * them for null.
     */
    public final Player player;
    public final Entity maid;
    public final ItemStack carrier;

    public ContractMaidManifestedEvent(Player player, Entity maid, ItemStack carrier) {
        this.player = player;
        this.maid = maid;
        this.carrier = carrier;
    }
}
