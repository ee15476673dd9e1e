/*
 * Tags a stack as a projection phantom with a boolean NBT flag and tests for that flag, treating
 * null, empty and tagless stacks as not phantom.
 */
package com.dalnovan.forge.system.deployment;

import net.minecraft.world.item.ItemStack;

/** 契约转移的安全检查：投影到女仆手上的幻影副本不是真正的载体，不能转移、结算或授权。 */
public final class ContractTransferSafetyService {
    /** 投影幻影副本上的标记。 */
    private static final String PHANTOM = "DalnoVanProjectionPhantom";

    public static boolean isProjectionPhantom(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128471_(PHANTOM);
    }

    /** 把副本标记为投影幻影。 */
    public static void markProjectionPhantom(ItemStack stack) {
        // Creates the stack's tag when it has none; a null stack throws here.
        stack.m_41784_().m_128379_(PHANTOM, true);
    }

    private ContractTransferSafetyService() {}
}
