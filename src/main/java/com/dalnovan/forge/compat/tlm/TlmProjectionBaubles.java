/*
 * Works out a maid's contract projection mode from the items in its bauble inventory. It finds
 * that inventory by calling getMaidBauble through reflection, scans every slot for weapon and
 * armor projection effects, and maps the two flags to COMBINED, WEAPON, ARMOR or NONE.
 */
package com.dalnovan.forge.compat.tlm;

import com.dalnovan.forge.system.deployment.ContractProjectionMode;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

/** Derives the projection mode from contract baubles worn by a maid. */
public final class TlmProjectionBaubles {
  public static ContractProjectionMode mode(Entity entity) {
    if (!TlmEntityAdapter.isMaidEntity(entity))
      return ContractProjectionMode.NONE;
    try {
      // Reflection means a missing method or a failed call is caught below and treated as having
      // no projection.
      Object bauble = entity.getClass()
          .getMethod("getMaidBauble")
          .invoke(entity);
      if (bauble instanceof IItemHandler handler) {
        boolean weapon = false;
        boolean armor = false;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
          ItemStack stack = handler.getStackInSlot(slot);
          var effects =
              ContractBaubleEffects.effects(stack);
          weapon |= effects.contains(
              ContractBaubleEffects.Effect.WEAPON_PROJECTION);
          armor |= effects.contains(
              ContractBaubleEffects.Effect.ARMOR_PROJECTION);
        }
        // Both effects anywhere in the inventory give COMBINED, and either one alone gives its own
        // mode, even when they come from different slots.
        if (weapon || armor) {
          return weapon && armor
              ? ContractProjectionMode.COMBINED
              : weapon
                  ? ContractProjectionMode.WEAPON
                  : ContractProjectionMode.ARMOR;
        }
      }
    } catch (ReflectiveOperationException | LinkageError ignored) {
      // No reachable bauble inventory: no projection.
    }
    // Reached for non-maids, for a bauble object that is not an IItemHandler, when no slot has a
    // projection effect, and after a caught reflection or linkage error.
    return ContractProjectionMode.NONE;
  }

  private TlmProjectionBaubles() {}
}
