/*
 * Combines an owner inventory and a maid inventory into one read-only IItemHandler that shows only
 * ammo and non-empty ammo boxes, and takes rounds from them for a gun. Slots below ownerSlots map
 * to the owner handler and the rest map to the maid handler, through inventory and index. Every
 * read passes through allowed, and extractItem reads through getStackInSlot, so a hidden stack
 * can't be extracted. consume walks the slots in order, owner slots first, and takes loose rounds
 * through extractItem. It lowers ammo box counts in place, then reports the non-creative total to
 * TaczAmmoAccounting.
 */
package com.dalnovan.forge.compat.tacz;

import com.dalnovan.forge.compat.ContractProjectionIdentity;
import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IAmmoBox;

import java.util.function.BooleanSupplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public final class TaczPriorityAmmoHandler implements IItemHandler {
    private final IItemHandler owner;

    private final IItemHandler maid;

    private final LivingEntity shooter;

    /**
     * Captured once in the constructor, so the owner/maid split stays at this value even if the
     * owner handler's slot count changes later.
     */
    private final int ownerSlots;

    /**
     * Checked on every owner-slot read. The public constructor's supplier re-runs
     * TaczLoadedCompat.resolve(shooter) each time, so owner slots vanish as soon as the link no
     * longer resolves.
     */
    private final BooleanSupplier ownerAccess;

    public TaczPriorityAmmoHandler(IItemHandler owner, IItemHandler maid, LivingEntity shooter) {
        this(owner, maid, shooter, () -> TaczLoadedCompat.resolve(shooter) != null);
    }

    TaczPriorityAmmoHandler(IItemHandler owner, IItemHandler maid, LivingEntity shooter, BooleanSupplier ownerAccess) {
        this.ownerAccess = ownerAccess;
        this.owner = owner;
        this.maid = maid;
        this.shooter = shooter;
        this.ownerSlots = owner.getSlots();
    }

    /**
     * For example, with ownerSlots 36, slot 10 goes to the owner handler and slot 40 goes to the
     * maid handler.
     */
    private IItemHandler inventory(int slot) {
        return slot < ownerSlots ? owner : maid;
    }

    /**
     * With ownerSlots 36, slot 40 becomes maid index 4, and slot 10 stays owner index 10.
     */
    private int index(int slot) {
        return slot < ownerSlots ? slot : slot - ownerSlots;
    }

    /**
     * The slot must be in range and the shooter must pass the m_9236_().f_46443_ and
     * m_20194_()/m_18695_() checks. Maid slots skip ownerAccess, so they stay readable after the
     * owner link is lost.
     */
    private boolean allowed(int slot) {
        return slot >= 0 && slot < getSlots() && !shooter.m_9236_().f_46443_ && shooter.m_20194_() != null
                && shooter.m_20194_().m_18695_()
                && (slot >= ownerSlots || ownerAccess.getAsBoolean());
    }

    @Override
    public int getSlots() {
        return ownerSlots + maid.getSlots();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        // Blocked slots read as f_41583_ rather than throwing, so callers simply see nothing
        // there.
        if (!allowed(slot)) return ItemStack.f_41583_;
        ItemStack result = inventory(slot).getStackInSlot(index(slot));
        // Projection stacks are never exposed as ammo, even when their item is ammo.
        if (ContractProjectionIdentity.isProjection(result)) return ItemStack.f_41583_;
        if (result.m_41720_() instanceof IAmmo) return result;
        // Empty ammo boxes are hidden.
        if (result.m_41720_() instanceof IAmmoBox box && box.getAmmoCount(result) > 0) return result;
        return ItemStack.f_41583_;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // Insertion is always refused by handing the whole stack back, which matches isItemValid
        // returning false.
        return stack;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        // Re-reading through the filter means only visible loose IAmmo stacks can be extracted;
        // boxes are emptied only by consume.
        ItemStack stack = getStackInSlot(slot);
        if (stack.m_41619_() || !(stack.m_41720_() instanceof IAmmo)) return ItemStack.f_41583_;
        ItemStack extracted = inventory(slot).extractItem(index(slot), amount, simulate);
        // Only a real, non-empty removal marks the owner inventory as changed.
        if (!simulate && !extracted.m_41619_()) changed(slot);
        return extracted;
    }

    @Override
    public int getSlotLimit(int slot) {
        // The limit is passed straight to the backing handler without the allowed check.
        return inventory(slot).getSlotLimit(index(slot));
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return false;
    }

    private void changed(int slot) {
        // Owner slots mark the live owner's inventory as changed.
        if (slot < ownerSlots) {
            // The link is resolved again at notification time; if it no longer resolves, nothing
            // is marked. Maid slots trigger no notification here.
            TaczLoadedCompat.LinkContext context = TaczLoadedCompat.resolve(shooter);
            if (context != null) context.owner().m_150109_().m_6596_();
        }
    }

    /**
     * Debits up to {@code requested} rounds from loose ammo and matching ammo
     * boxes, owner slots first, and returns the amount taken.
     */
    public int consume(ItemStack gun, int requested) {
        // A non-positive request, or a shooter that fails the m_20194_ checks, takes nothing and
        // reports nothing to accounting.
        if (requested <= 0 || shooter.m_20194_() == null || !shooter.m_20194_().m_18695_()) return 0;
        int remaining = requested;
        int paid = 0;
        // The loop stops as soon as the request is covered, so later slots, maid slots included,
        // are left untouched.
        for (int slot = 0; slot < getSlots() && remaining > 0; slot++) {
            ItemStack probe = getStackInSlot(slot);
            if (probe.m_41720_() instanceof IAmmo ammo && ammo.isAmmoOfGun(gun, probe)) {
                int extracted = extractItem(slot, remaining, false).m_41613_();
                remaining -= extracted;
                paid += extracted;
                continue;
            }
            // Anything that is neither matching loose ammo nor an ammo box is skipped.
            if (!(probe.m_41720_() instanceof IAmmoBox box)) continue;
            // The box is edited in place only when probe is the very stack object the backing
            // inventory holds. Otherwise the edit would not reach the real inventory, so the slot
            // is skipped.
            if (!box.isAmmoBoxOfGun(gun, probe)
                    || inventory(slot).getStackInSlot(index(slot)) != probe) continue;
            // Worked case: before 30 and remaining 50 give take 30, and the count is set to 0.
            // Then actual is min(30, 30 - 0) = 30. If the box leaves its count unchanged, actual
            // becomes min(take, 0) = 0.
            int before = Math.max(0, box.getAmmoCount(probe));
            int take = Math.min(before, remaining);
            box.setAmmoCount(probe, before - take);
            // Creative boxes always count the full take as supplied, whatever their stored count
            // does after setAmmoCount.
            boolean infinite = box.isCreative(probe) || box.isAllTypeCreative(probe);
            int actual = infinite ? take
                    : Math.min(take, Math.max(0, before - Math.max(0, box.getAmmoCount(probe))));
            // A drained non-creative box is reset to the empty ammo id, and getStackInSlot then
            // hides it.
            if (!infinite && box.getAmmoCount(probe) <= 0) {
                box.setAmmoId(probe, DefaultAssets.EMPTY_AMMO_ID);
            }
            remaining -= actual;
            // Rounds from creative boxes cover the request but are not added to paid, so
            // accounting sees only real stock.
            if (!infinite) paid += actual;
            if (actual > 0) changed(slot);
        }
        // Called even when paid is 0.
        TaczAmmoAccounting.purchased(gun, paid);
        // The return counts every round supplied, creative rounds included, so it can be larger
        // than paid.
        return requested - remaining;
    }

}
