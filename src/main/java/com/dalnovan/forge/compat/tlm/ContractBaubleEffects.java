package com.dalnovan.forge.compat.tlm;

import com.dalnovan.forge.item.ContractProjectionBaubleItem;
import com.dalnovan.forge.item.DanmakuTalismanItem;
import com.dalnovan.forge.system.resonance.ResonanceContract;

import java.util.EnumSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

/**
 * Semantic facts read from a maid's TouhouLittleMaid bauble inventory.
 */
public final class ContractBaubleEffects {
    /**
     * Effects a bauble stack can grant to the maid that holds it.
     */
    public enum Effect {
        WEAPON_PROJECTION,
        ARMOR_PROJECTION,
        RESONANCE_WAIVER,
        DANMAKU_ART
    }

    /**
     * A new set is built on each call. An empty stack gives an empty set, and a danmaku talisman
     * gives only DANMAKU_ART. A projection bauble can give several effects, and any other item
     * gives none.
     */
    public static EnumSet<Effect> effects(ItemStack stack) {
        EnumSet<Effect> result = EnumSet.noneOf(Effect.class);
        if (stack.m_41619_()) return result;
        if (stack.m_41720_() instanceof DanmakuTalismanItem) {
            result.add(Effect.DANMAKU_ART);
            return result;
        }
        if (!(stack.m_41720_() instanceof ContractProjectionBaubleItem item)) return result;
        if (item.mode().weapon()) result.add(Effect.WEAPON_PROJECTION);
        if (item.mode().armor()) result.add(Effect.ARMOR_PROJECTION);
        if (item.resonanceWaiver()) result.add(Effect.RESONANCE_WAIVER);
        return result;
    }

    /**
     * Reads the maid's bauble handler through its getMaidBauble method and reports whether any
     * slot grants the effect. Non-maid entities always give false.
     */
    public static boolean liveHas(Entity maid, Effect effect) {
        if (!TlmEntityAdapter.isMaidEntity(maid)) return false;
        // The bauble inventory is read reflectively; any failure counts as absent.
        try {
            Object inventory = maid.getClass().getMethod("getMaidBauble").invoke(maid);
            if (!(inventory instanceof IItemHandler slots)) return false;
            // Stops at the first slot whose stack grants the effect.
            for (int slot = 0; slot < slots.getSlots(); slot++) {
                if (effects(slots.getStackInSlot(slot)).contains(effect)) return true;
            }
            return false;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return false;
        }
    }

    /**
     * Null arguments give false. A live maid is checked through its own bauble inventory, and only
     * when there is none does StoredMaidBaubleResolver answer from the stored contract.
     */
    public static boolean has(ResonanceContract contract, Effect effect) {
        if (contract == null || effect == null) return false;
        Entity live = contract.liveMaid();
        if (live != null) return liveHas(live, effect);
        return StoredMaidBaubleResolver.has(contract, effect);
    }

    /**
     * Short form of has for the resonance waiver, with the same live-then-stored lookup.
     */
    public static boolean hasWaiver(ResonanceContract contract) {
        return has(contract, Effect.RESONANCE_WAIVER);
    }

    private ContractBaubleEffects() {
    }
}
