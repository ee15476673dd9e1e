/*
 * An item that holds a fixed ContractProjectionMode and a waiver flag. Both are set once in the
 * constructor and read through accessors. The one-argument constructor sets the waiver to false.
 */
package com.dalnovan.forge.item;

import com.dalnovan.forge.system.deployment.ContractProjectionMode;

import net.minecraft.world.item.Item;

public final class ContractProjectionBaubleItem extends Item {
    private final boolean waiver;

    public boolean resonanceWaiver() { return waiver; }
    private final ContractProjectionMode mode;

    public ContractProjectionBaubleItem(ContractProjectionMode mode) { this(mode, false); }
    public ContractProjectionBaubleItem(ContractProjectionMode mode, boolean waiver) {
        super(new Item.Properties().m_41487_(1));
        this.waiver = waiver;
        this.mode = mode;
    }

    public ContractProjectionMode mode() {
        return mode;
    }
}
