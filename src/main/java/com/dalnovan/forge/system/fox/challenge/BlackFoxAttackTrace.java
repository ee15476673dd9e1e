/*
 * Records which Black Fox encounter player and weapon are behind a hit. It captures this when a
 * projectile spawns or a melee swing starts. A player counts only while in an encounter, and a
 * tamed maid counts only when its owner is in one and it holds the matching phantom of its bound
 * weapon. While a hit is handled, open or swing pushes a Scope that sets thread-local state read
 * by current and projectile. Scopes must be closed innermost first; forget and clear prune the
 * stored records.
 */
package com.dalnovan.forge.system.fox.challenge;

import com.dalnovan.forge.api.BlackFoxEncounterApi;
import com.dalnovan.forge.compat.SlashBladeCompat;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.deployment.ContractWeaponLocator;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.ItemStack;

/** Server-local Black Fox hit provenance, captured at projectile birth or melee swing. */
public final class BlackFoxAttackTrace {
    /**
     * Weak keys let a projectile's birth context disappear once the projectile itself is
     * collected.
     */
    private static final Map<Entity, BlackFoxEncounterApi.HitContext> BIRTH = new WeakHashMap<>();
    private static final ThreadLocal<BlackFoxEncounterApi.HitContext> ACTIVE = new ThreadLocal<>();
    private static final ThreadLocal<Entity> PROJECTILE = new ThreadLocal<>();
    private record Melee(BlackFoxEncounterApi.HitContext context, long tick) {}
    // Weak keys so melee records disappear together with their shooter.
    private static final Map<Entity, Melee> MELEE = new WeakHashMap<>();

    private BlackFoxAttackTrace() {}

    public static void capture(Entity projectile, Entity shooter) {
        var context = carrier(shooter);
        if (context != null) BIRTH.put(projectile, context);
    }

    public static void melee(Entity shooter) {
        var context = carrier(shooter);
        if (context != null) MELEE.put(shooter, new Melee(context, shooter.level().getGameTime()));
    }

    /**
     * Example: a swing recorded at tick 100 is still accepted at tick 103 but rejected at 104.
     */
    public static BlackFoxEncounterApi.HitContext meleeContext(Entity shooter) {
        var slash = MELEE.get(shooter);
        if (slash == null || shooter.level().getGameTime() - slash.tick() > 3L) return null;
        var current = carrier(shooter);
        // The blade must be the same ItemStack object as at the swing, so a different stack in
        // between yields null.
        return current != null && current.originalBlade() == slash.context().originalBlade() ? current : null;
    }

    private static BlackFoxEncounterApi.HitContext carrier(Entity shooter) {
        // For a player the context uses whatever is in the main hand at the moment of the call.
        if (shooter instanceof ServerPlayer player && BlackFoxEncounters.get(player) != null)
            return new BlackFoxEncounterApi.HitContext(player, player.getMainHandItem());
        if (!(shooter instanceof TamableAnimal maid) || maid.getOwnerUUID() == null || shooter.getServer() == null)
            return null;
        var owner = shooter.getServer().getPlayerList().getPlayer(maid.getOwnerUUID());
        if (owner == null || BlackFoxEncounters.get(owner) == null) return null;
        // The maid's binding id locates the owner's bound weapon, which is credited instead of the
        // maid's held item.
        String binding = shooter.getPersistentData().getString("DalnoVanBindingId");
        ItemStack original = ContractWeaponLocator.findBoundWeaponByBinding(owner, binding);
        // All three checks must pass: the owner owns the weapon, the weapon's bound maid is this
        // shooter, and the maid holds the weapon's matching phantom.
        return ContractCarrierData.isOwner(original, owner)
            && shooter.getStringUUID().equals(ContractCarrierData.getBoundMaidUUID(original))
            && SlashBladeCompat.isMatchingPhantom(original, maid.getMainHandItem())
            ? new BlackFoxEncounterApi.HitContext(owner, original) : null;
    }

    private static final ThreadLocal<Scope> SCOPES = new ThreadLocal<>();

    public static final class Scope implements AutoCloseable {
        /**
         * Field initializers run before the constructor body, so the outer state is snapshotted
         * before it is overwritten.
         */
        final Scope previous = SCOPES.get();
        final Entity projectile = PROJECTILE.get();
        final BlackFoxEncounterApi.HitContext context = ACTIVE.get();
        boolean closed;
        Scope(Entity projectile, BlackFoxEncounterApi.HitContext hit) {
            SCOPES.set(this);
            ACTIVE.set(hit);
            PROJECTILE.set(projectile);
        }
        @Override public void close() {
            if (closed) return;
            closed = true;
            // Out-of-order close clears all trace state; otherwise the previous snapshot is restored.
            if (SCOPES.get() != this) { SCOPES.remove(); ACTIVE.remove(); PROJECTILE.remove(); return; }
            if (previous == null) SCOPES.remove(); else SCOPES.set(previous);
            if (context == null) ACTIVE.remove(); else ACTIVE.set(context);
            if (projectile == null) PROJECTILE.remove(); else PROJECTILE.set(projectile);
        }
    }

    /**
     * A projectile with no captured context opens a scope with a null context, which hides any
     * outer context until it closes.
     */
    public static Scope open(Entity projectile) { return new Scope(projectile, BIRTH.get(projectile)); }
    /** The scope of a melee hit: no projectile, the context of the shooter's recent swing. */
    public static Scope swing(Entity shooter) { return new Scope(null, meleeContext(shooter)); }

    /**
     * Both maps are pruned by owner UUID, so records belonging to other owners stay.
     */
    public static void forget(UUID owner) {
        MELEE.values().removeIf(v -> v.context().owner().getUUID().equals(owner));
        BIRTH.values().removeIf(v -> v.owner().getUUID().equals(owner));
    }

    /**
     * The Scope is discarded here, so each enter must be matched by an exit, which closes the
     * innermost open scope.
     */
    public static void enter(Entity projectile) { open(projectile); }
    public static void exit() {
        var scope = SCOPES.get();
        // With no scope open, exit still clears the active context and projectile.
        if (scope != null) scope.close(); else { ACTIVE.remove(); PROJECTILE.remove(); }
    }
    public static Entity projectile() { return PROJECTILE.get(); }
    public static BlackFoxEncounterApi.HitContext current() { return ACTIVE.get(); }
    /**
     * The maps are wiped globally, but the thread-locals are cleared only on the calling thread.
     */
    public static void clear() { BIRTH.clear(); MELEE.clear(); SCOPES.remove(); ACTIVE.remove(); PROJECTILE.remove(); }
}
