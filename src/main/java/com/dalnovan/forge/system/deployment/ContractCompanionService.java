/*
 * Keeps two static maps keyed by owner UUID for the server's lifetime: pending summon requests,
 * and the game tick until which that owner's guard lasts. attacked points each living, manifested
 * maid bound to a carrier the owner holds at the attacker and opens the guard window; prolongGuard
 * extends the window only while it is still open, and guarding compares the stored tick with the
 * current game time. clearSession empties both maps.
 */
package com.dalnovan.forge.system.deployment;

import com.dalnovan.forge.system.contract.ContractCarrierData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** 契约女仆随行：主人发出的召唤请求，以及在外女仆的护卫时限（服务端运行时状态，服务器停止时清空）。 */
public final class ContractCompanionService {
    /** 一次护卫持续的刻数。 */
    private static final long GUARD_TICKS = 200L;
    /**
     * Owner UUID to the maid IDs with a summon still outstanding; cancelRequests drops an owner's
     * whole set.
     */
    private static final Map<UUID, Set<String>> REQUESTS = new HashMap<>();
    /**
     * Owner UUID to the last game tick the guard still counts; entries stay after they lapse and
     * simply stop matching in guarding.
     */
    private static final Map<UUID, Long> GUARD = new HashMap<>();

    /** 主人受到攻击：在外的契约女仆以攻击者为目标，护卫延长。 */
    public static void attacked(Player owner, Entity attacker, float amount) {
        // Only a living attacker that is not the owner can be targeted.
        if (owner == null || !(attacker instanceof LivingEntity target) || attacker == owner || !target.m_6084_()) return;
        boolean guarded = false;
        for (ItemStack carrier : ContractWeaponLocator.indexByBinding(owner).values()) {
            Entity maid = ContractWeaponLocator.findManifestedMaid(owner, ContractCarrierData.getBoundMaidUUID(carrier));
            // Skipping the attacker stops a maid that struck her own owner from being told to
            // target herself.
            if (maid instanceof Mob mob && mob != attacker && mob.m_6084_()) {
                mob.m_6710_(target);
                guarded = true;
            }
        }
        // The window opens only if at least one maid took the target. Example: attacked at game
        // time 1000 stores 1200, and guarding then stays true through tick 1200 inclusive.
        if (guarded) GUARD.put(owner.m_20148_(), owner.m_9236_().m_46467_() + GUARD_TICKS);
    }

    /** 主人出手时，尚未结束的护卫延长。 */
    public static void prolongGuard(Player owner) {
        // A lapsed window is not reopened here; only attacked can start a new one.
        if (guarding(owner)) GUARD.put(owner.m_20148_(), owner.m_9236_().m_46467_() + GUARD_TICKS);
    }

    public static boolean guarding(Player owner) {
        Long until = owner == null ? null : GUARD.get(owner.m_20148_());
        return until != null && until >= owner.m_9236_().m_46467_();
    }

    /** 撤销该主人尚未完成的召唤请求。 */
    public static void cancelRequests(Player owner) {
        if (owner != null) REQUESTS.remove(owner.m_20148_());
    }

    public static void clearSession() {
        REQUESTS.clear();
        GUARD.clear();
    }

    private ContractCompanionService() {}
}
