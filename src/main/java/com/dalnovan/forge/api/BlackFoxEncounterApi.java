/*
 * Container for the HitContext record passed with Black Fox hits; the private constructor blocks
 * instantiation.
 */
package com.dalnovan.forge.api;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** 黑狐挑战对外的数据类型。 */
public final class BlackFoxEncounterApi {
    /** 一次命中的来源：挑战者，以及出手的原刀（女仆持投影时仍指向主人的载体）。 */
    public record HitContext(ServerPlayer owner, ItemStack originalBlade) {}

    private BlackFoxEncounterApi() {}
}
