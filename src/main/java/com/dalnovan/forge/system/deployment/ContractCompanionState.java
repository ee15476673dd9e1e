/*
 * Removes the companion-state key from a carrier's tag, doing nothing for a null stack or one
 * without a tag.
 */
package com.dalnovan.forge.system.deployment;

import net.minecraft.world.item.ItemStack;

/** 载体上记录的随行状态（NBT {@code DalnoVanCompanion}）。 */
public final class ContractCompanionState {
    private static final String KEY = "DalnoVanCompanion";

    public static void clear(ItemStack carrier) {
        if (carrier != null && carrier.m_41782_()) carrier.m_41783_().m_128473_(KEY);
    }

    private ContractCompanionState() {}
}
