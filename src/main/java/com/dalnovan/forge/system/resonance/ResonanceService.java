/*
 * Facade for reading, spending, recovering and setting a maid's resonance: the contract methods
 * first resolve a ResonanceContract from owner, carrier and binding, then work on
 * ResonancePoolSavedData and send the new value to the owner through ResonanceNetwork after a
 * change. Amounts are in pool units, and the Legacy variants first scale old-scale amounts by
 * legacyScale. Payments go through decision, which asks ResonanceCostPolicy with the available
 * value and any waiver, while a PaymentAttempt makes repeated pay calls charge at most once.
 */
package com.dalnovan.forge.system.resonance;

import com.dalnovan.common.ContractRulesConfig;
import com.dalnovan.forge.compat.tlm.ContractBaubleEffects;
import com.dalnovan.forge.network.ResonanceNetwork;
import com.dalnovan.forge.system.contract.ContractCarrierData;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Public contract-layer facade; every mutation enters through a resolved maid identity. */
public final class ResonanceService {
    /** Tracks one payment attempt so it is charged only once. */
    public static final class PaymentAttempt {
        /**
         * Set after a PAID or WAIVED result, after which pay answers ALREADY_PAID without charging
         * again.
         */
        private boolean completed;

        private PaymentAttempt() {
        }
    }

    public static PaymentAttempt newAttempt() {
        return new PaymentAttempt();
    }

    public static boolean succeeded(ResonanceCostPolicy.Payment payment) {
        return payment == ResonanceCostPolicy.Payment.PAID
                || payment == ResonanceCostPolicy.Payment.WAIVED;
    }

    public static int current(Player owner, ItemStack carrier, String binding) {
        ResonanceContract context = ResonanceContract.resolveIdentity(owner, carrier, binding);
        if (context == null) return 0;
        // resolveIdentity is tried first; only when the pool has no record yet does the full
        // resolve run, and the current call below may then import the legacy value.
        if (!pool(context).hasRecord(context)) {
            context = ResonanceContract.resolve(owner, carrier, binding);
        }
        // Unwritable pools read -1 and are reported as 0.
        return context == null ? 0 : Math.max(0, pool(context).current(context));
    }

    public static int maximum() {
        return ResonancePoolSavedData.maximum();
    }

    private static ResonancePoolSavedData pool(ResonanceContract context) {
        return ResonancePoolSavedData.get(context.owner().m_20194_());
    }

    private static void sync(ResonanceContract context) {
        ResonanceNetwork.sendIfChanged(context.owner(), context.maid(),
                pool(context).current(context), maximum());
    }

    public static double legacyScale() {
        // Ratio of the current maximum to the configured legacy maximum, with the divisor at least
        // 1: maximum 1000 and legacy 100 give 10, so legacyUnits(7) returns 70.
        return (double) maximum() / Math.max(1, ContractRulesConfig.MAX_RESONANCE.get());
    }

    public static int legacyUnits(int cost) {
        if (cost <= 0) return 0;
        // Rounding happens in long and is capped at Integer.MAX_VALUE before the int cast.
        return (int) Math.min(Integer.MAX_VALUE, Math.round(cost * legacyScale()));
    }

    public static double recoveryMultiplier(Player owner) {
        return owner == null || owner.m_20194_() == null
                || owner.m_9236_().f_46443_ || !owner.m_20194_().m_18695_()
                ? 1.0D : ResonanceProgressService.multiplier(owner);
    }

    public static boolean waived(Player owner, ItemStack carrier) {
        return carrier != null && waived(owner, carrier, ContractCarrierData.getBindingId(carrier));
    }

    public static boolean waived(Player owner, ItemStack carrier, String binding) {
        ResonanceContract context = ResonanceContract.resolve(owner, carrier, binding);
        // Needs a readable pool as well as the waiver effect.
        return context != null && pool(context).current(context) >= 0
                && ContractBaubleEffects.hasWaiver(context);
    }

    public static ResonanceCostPolicy.Payment canPay(
            Player owner, ItemStack carrier, String binding, int cost) {
        ResonanceContract context = ResonanceContract.resolve(owner, carrier, binding);
        return decision(context, cost);
    }

    private static ResonanceCostPolicy.Payment decision(ResonanceContract context, int cost) {
        // -1 stands for no contract or an unwritable pool, and the waiver is checked only when the
        // pool is readable.
        int available = context == null ? -1 : pool(context).current(context);
        return ResonanceCostPolicy.evaluate(available >= 0,
                available >= 0 && ContractBaubleEffects.hasWaiver(context), available, cost);
    }

    public static ResonanceCostPolicy.Payment pay(
            Player owner, ItemStack carrier, String binding, int cost, PaymentAttempt attempt) {
        ResonanceContract context = ResonanceContract.resolve(owner, carrier, binding);
        if (context == null || attempt == null) {
            return ResonanceCostPolicy.Payment.UNAUTHORIZED;
        }
        if (attempt.completed) return ResonanceCostPolicy.Payment.ALREADY_PAID;
        ResonanceCostPolicy.Payment result = decision(context, cost);
        if (result == ResonanceCostPolicy.Payment.PAID) {
            int before = pool(context).current(context);
            // A failed write after a PAID decision reports UNAUTHORIZED and leaves the attempt
            // open for another try.
            if (before < 0 || !pool(context).set(context, before - cost)) {
                return ResonanceCostPolicy.Payment.UNAUTHORIZED;
            }
            sync(context);
        }
        // WAIVED also completes the attempt, so a waived action is not charged on a retry.
        if (succeeded(result)) attempt.completed = true;
        return result;
    }

    public static void drain(Player owner, ItemStack carrier, int cost) {
        if (carrier == null) return;
        ResonanceContract context = ResonanceContract.resolve(
                owner, carrier, ContractCarrierData.getBindingId(carrier));
        // Waived contracts never drain; set clamps the result at 0, so draining 30 from 20 leaves
        // 0.
        if (context == null || cost <= 0 || ContractBaubleEffects.hasWaiver(context)) return;
        int before = pool(context).current(context);
        if (before >= 0 && pool(context).set(context, before - cost)) sync(context);
    }

    public static boolean recover(
            Player owner, ItemStack carrier, String binding, int amount) {
        ResonanceContract context = ResonanceContract.resolve(owner, carrier, binding);
        if (context == null || amount <= 0) return false;
        int before = pool(context).current(context);
        // The sum is widened to long and capped at maximum; because set returns true for an
        // unchanged value, a full pool still returns true and syncs.
        if (before >= 0 && pool(context).set(
                context, (int) Math.min(maximum(), (long) before + amount))) {
            sync(context);
            return true;
        }
        return false;
    }

    public static boolean recoverLegacy(
            Player owner, ItemStack carrier, String binding, int amount) {
        return recover(owner, carrier, binding, legacyUnits(amount));
    }

    public static void drainLegacy(Player owner, ItemStack carrier, int amount) {
        drain(owner, carrier, legacyUnits(amount));
    }

    public static boolean set(Player owner, ItemStack carrier, String binding, int amount) {
        ResonanceContract context = ResonanceContract.resolve(owner, carrier, binding);
        // The pool clamps amount into 0..maximum.
        if (context != null && pool(context).set(context, amount)) {
            sync(context);
            return true;
        }
        return false;
    }

    public static ResonanceActivity activity(Player owner, ItemStack carrier, String binding) {
        ResonanceContract context = ResonanceContract.resolve(owner, carrier, binding);
        return context == null ? null : ResonanceActivityTracker.current(context);
    }

    public static boolean reportActivity(Player owner, ItemStack carrier, String binding,
                                         String source, ResonanceActivity activity, int ticks) {
        ResonanceContract context = ResonanceContract.resolve(owner, carrier, binding);
        if (context == null || activity == null) return false;
        ResonanceActivityTracker.report(context, source, activity, ticks);
        return true;
    }

    private ResonanceService() {
    }
}
