/*
 * Keeps a per-thread chain of attack scopes that record which player, exact held stack, binding id
 * and maid UUID were present when a native attack began. Later damage code can then tie a hit to
 * that attack. open and strike install a scope only for a qualifying ServerPlayer, and each scope
 * remembers the one before it so close can restore it. Scopes must therefore be closed in reverse
 * order of opening. narrow turns a broad scope into a strike bound to one source and victim, and
 * claim lets one hit consume that strike.
 */
package com.dalnovan.forge.system.akatsuki.provenance;

import com.dalnovan.forge.compat.CompatDiagnostics;
import com.dalnovan.forge.system.contract.ContractCarrierData;

import java.util.Objects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.entity.PartEntity;

public final class NativeAttackOrigin implements AutoCloseable {
    private static final ThreadLocal<NativeAttackOrigin> CURRENT = new ThreadLocal<>();
    /**
     * Field initializers run before the constructor body, so previous is the outer scope that was
     * current when this one was built.
     */
    private final NativeAttackOrigin previous = CURRENT.get(); private final ServerPlayer player;
    private final ItemStack carrier; private final String binding; private final String maid; private final String kind;
    private final DamageSource source; private final Entity victim; private final float offered;
    /**
     * claimed limits claim to one success per scope, and closed makes carrierValid fail once the
     * scope is closed.
     */
    private boolean closed; private boolean claimed;
    /**
     * A scope recorded on a PartEntity also matches that part's parent entity.
     */
    private boolean sameVictim(Entity candidate) { return victim == candidate
            || victim instanceof PartEntity<?> part && part.getParent() == candidate; }
    private NativeAttackOrigin(Entity actor, String kind, DamageSource source, Entity victim, float offered) {
        // Only a ServerPlayer with a non-null m_20194_ whose m_18695_ is true is tracked. Any
        // other actor, null included, leaves player null, and the scope is never installed.
        ServerPlayer candidate = actor instanceof ServerPlayer p && p.m_20194_() != null
                && p.m_20194_().m_18695_() ? p : null;
        ItemStack held = ItemStack.f_41583_; String heldBinding = ""; String heldMaid = null;
        try {
            if (candidate != null) { held = candidate.m_21205_();
                heldBinding = ContractCarrierData.getBindingId(held);
                heldMaid = ContractCarrierData.getBoundMaidUUID(held); }
        } catch (RuntimeException | LinkageError failure) {
            candidate = null;
            CompatDiagnostics.warnOnce("native-origin-open", failure);
        }
        this.player = candidate; this.carrier = held; this.binding = heldBinding;
        this.maid = heldMaid; this.kind = kind;
        this.source = source; this.victim = victim; this.offered = offered;
        // Untracked scopes never touch CURRENT, so closing them changes nothing.
        if (this.player != null) CURRENT.set(this);
    }
    /**
     * A broad scope has a null source, so offered and claim never match it until narrow stacks a
     * strike on top.
     */
    public static NativeAttackOrigin open(Entity actor, String kind) { return new NativeAttackOrigin(actor, kind, null, null, Float.NaN); }
    public static NativeAttackOrigin strike(Entity actor, String kind, DamageSource source, Entity victim) { return strike(actor, kind, source, victim, Float.NaN); }
    public static NativeAttackOrigin strike(Entity actor, String kind, DamageSource source, Entity victim, float offered) { return new NativeAttackOrigin(actor, kind, source, victim, offered); }
    /**
     * Returns the offered amount only for the identical source object and victim of a still-valid
     * scope holding a positive finite value. Otherwise it returns NaN.
     */
    public static float offered(DamageSource source, Entity victim) {
        NativeAttackOrigin c = CURRENT.get();
        return c != null && c.carrierValid() && c.source == source && c.sameVictim(victim)
                && Float.isFinite(c.offered) && c.offered > 0 ? c.offered : Float.NaN;
    }
    public static NativeAttackOrigin narrow(DamageSource source, Entity victim) { return narrow(source, victim, Float.NaN); }
    public static NativeAttackOrigin narrow(DamageSource source, Entity victim, float offered) {
        try {
            NativeAttackOrigin c = CURRENT.get();
            // Narrowing needs a valid broad scope whose player caused the damage, and it pushes a
            // new strike that must itself be closed. Every other case, including a failure,
            // returns an untracked UNVERIFIED scope, so callers can always close the result.
            if (c != null && c.carrierValid() && c.source == null && source.m_7639_() == c.player)
                return strike(c.player, c.kind, source, victim, offered);
        } catch (RuntimeException | LinkageError failure) { CompatDiagnostics.warnOnce("native-origin-narrow", failure); }
        return open(null, "UNVERIFIED");
    }
    private boolean carrierValid() {
        // The identity check on the held stack and the equality checks on binding and maid fail if
        // the item is swapped or rebound mid-attack.
        return player != null && !closed && carrier == player.m_21205_()
                && Objects.equals(binding, ContractCarrierData.getBindingId(carrier))
                && Objects.equals(maid, ContractCarrierData.getBoundMaidUUID(carrier));
    }
    public static boolean claim(ServerPlayer p, ItemStack carrier, DamageSource source, Entity target) {
        NativeAttackOrigin c = CURRENT.get();
        if (c != null && !c.claimed && c.carrierValid() && c.player == p && c.carrier == carrier
                && c.source == source && c.sameVictim(target)) return (c.claimed = true);
        return false;
    }
    /**
     * Reports UNVERIFIED when no scope is installed. Untracked scopes never install, so their kind
     * never shows here.
     */
    public static String kind() { NativeAttackOrigin c = CURRENT.get(); return c == null ? "UNVERIFIED" : c.kind; }
    public static boolean active() { return CURRENT.get() != null; }
    @Override public void close() {
        if (closed) return; closed = true; if (player == null) return;
        // When another scope sits on top, the thread's slot is emptied entirely instead of
        // restoring a chain that no longer matches.
        if (CURRENT.get() != this) { CURRENT.remove(); return; }
        if (previous == null) CURRENT.remove(); else CURRENT.set(previous);
    }
}
