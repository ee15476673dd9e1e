/*
 * Asks SlashBlade's Guard ability whether a player blocks a Black Fox boss hit, by building a
 * synthetic LivingAttackEvent and passing it to the handler obtained by reflection. defend checks
 * preconditions, records the attempt in a thread-local, invokes the handler, and reads the result
 * from the event's canceled state and from a flag that a hook sets by calling just with that same
 * event. defend does nothing until installed has been called.
 */
package com.dalnovan.forge.compat;

import com.dalnovan.forge.entity.BlackFoxMinorCutEntity;
import com.dalnovan.forge.system.fox.challenge.BlackFoxCombatant;
import com.dalnovan.forge.system.fox.challenge.BlackFoxEncounters;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

/**
 * Runs SlashBlade's native Guard handler on a synthetic attack event for a boss hit
 * and reports whether it was blocked or just-guarded.
 */
public final class BlackFoxGuardCompat {
    public enum Result {NONE, BLOCK, JUST}

    private static final ThreadLocal<Attempt> CURRENT = new ThreadLocal<>();
    private static boolean hooked;

    /**
     * Holder class: the reflective lookup runs on first access to Api.handle, which only happens
     * after defend's checks pass; a failed lookup throws ExceptionInInitializerError there, and
     * later accesses fail with NoClassDefFoundError.
     */
    private static final class Api {
        static final Object guard;
        static final Method handle;
        static {
            try {
                Class<?> type = Class.forName(
                        "mods.flammpfeil.slashblade.ability.Guard");
                guard = type.getMethod("getInstance").invoke(null);
                handle = type.getMethod("onLivingAttack", LivingAttackEvent.class);
            } catch (ReflectiveOperationException error) {
                throw new ExceptionInInitializerError(error);
            }
        }
    }

    /**
     * One defend call: the event handed to the Guard handler and whether it ended as a just guard.
     */
    private static final class Attempt {
        final LivingAttackEvent event;
        boolean just;
        Attempt(LivingAttackEvent event) { this.event = event; }
    }

    /** Marks the just-guard hook as installed. */
    public static void installed() {
        hooked = true;
    }

    /** True when SlashBlade is loaded and the just-guard hook is installed. */
    public static boolean available() {
        return SlashBladeCompat.isLoaded() && hooked;
    }

    /** Marks the running {@link #defend} attempt as a just guard when its own event was canceled. */
    public static void just(LivingAttackEvent event) {
        Attempt attempt = CURRENT.get();
        // Matching by identity means canceled events other than the one defend built never set the
        // flag.
        if (attempt != null && attempt.event == event && event.isCanceled()) {
            attempt.just = true;
        }
    }

    public static Result defend(ServerPlayer player, BlackFoxCombatant boss,
                                Entity incoming) {
        // A non-null CURRENT means a defend is already running on this thread, so nested calls
        // return NONE instead of overwriting it.
        if (!available() || CURRENT.get() != null
                || !BlackFoxEncounters.registered(boss)
                || !boss.challenger().equals(player.m_20148_()) || !player.m_6084_()
                || player.m_9236_() != boss.body().m_9236_()
                || !SlashBladeCompat.isSlashBlade(player.m_21205_())) {
            return Result.NONE;
        }
        // Projectiles that are neither native slashes nor minor cuts get a source built from the
        // projectile and boss body; everything else gets one built from the boss body alone.
        DamageSource source = incoming instanceof Projectile projectile
                && !BlackFoxSlashCompat.nativeSlash(incoming)
                && !(incoming instanceof BlackFoxMinorCutEntity)
                ? player.m_269291_().m_269104_(projectile, boss.body())
                : player.m_269291_().m_269333_(boss.body());
        Attempt attempt = new Attempt(new LivingAttackEvent(player, source, 1.0F));
        CURRENT.set(attempt);
        try {
            Api.handle.invoke(Api.guard, attempt.event);
            // JUST takes precedence over BLOCK; a canceled event without the flag is BLOCK,
            // otherwise NONE.
            return attempt.just ? Result.JUST
                    : attempt.event.isCanceled() ? Result.BLOCK : Result.NONE;
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Native Black Fox guard bridge", error);
        } finally {
            // Clearing here also lets the next defend pass the re-entry check after an exception.
            CURRENT.remove();
        }
    }

    private BlackFoxGuardCompat() {
    }
}
