package com.dalnovan.forge.api.ability;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Entitlement gate supplied by an ability registrant. */
@FunctionalInterface public interface ContractAbilityProvider { boolean entitled(ServerPlayer player, ItemStack carrier); }
