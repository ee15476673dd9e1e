/*
 * Fires one native SlashBlade slash from a sword-core fox actor through reflectively looked-up
 * doSlash methods of two slash-art classes, so those classes are never linked directly. fire
 * caches both methods on first use, moves and turns the actor, then invokes one of them while the
 * actor sits in a thread-local that launchingActor reads, letting code that runs during the slash
 * find which actor started it. Reflection failures surface as IllegalStateException.
 */
package com.dalnovan.forge.compat;

import com.dalnovan.forge.entity.BlackFoxSwordActorEntity;

import java.lang.reflect.Method;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Reflection boundary for the sword-core fox's native SlashBlade slashes, so no
 * SlashBlade classes are linked directly.
 */
public final class BlackFoxCoreNativeBarrage {
    private static Method drive, wave;
    private static final ThreadLocal<BlackFoxSwordActorEntity> LAUNCH =
            new ThreadLocal<>();

    /** The actor being powered while a native slash may create child entities. */
    public static BlackFoxSwordActorEntity launchingActor() {
        return LAUNCH.get();
    }

    public static void fire(BlackFoxSwordActorEntity actor, Vec3 from, Vec3 target,
                            int kind, double damage) {
        try {
            if (drive == null) {
                Class<?> driveType =
                        Class.forName("mods.flammpfeil.slashblade.slasharts.Drive");
                Class<?> waveType =
                        Class.forName("mods.flammpfeil.slashblade.slasharts.WaveEdge");
                Method resolvedDrive = driveType.getMethod("doSlash", LivingEntity.class, float.class,
                        int.class, Vec3.class, boolean.class, double.class, float.class);
                Method resolvedWave = waveType.getMethod("doSlash", LivingEntity.class, float.class,
                        int.class, Vec3.class, boolean.class, double.class, float.class,
                        float.class, int.class);
                // Both methods are resolved before either field is set, so a non-null drive means
                // wave is set too; if lookup throws, both stay null and the next call retries.
                drive = resolvedDrive;
                wave = resolvedWave;
            }
            // Place the actor at the launch point and face it towards the target.
            actor.m_146884_(from.m_82520_(0.0, -actor.m_20206_() * 0.75, 0.0));
            Vec3 aim = target.m_82546_(from);
            actor.m_146922_((float) (Math.toDegrees(Math.atan2(aim.f_82481_, aim.f_82479_))
                    - 90.0));
            // Negated angle of one aim component over the length of the other two, in degrees; an
            // aim lying wholly along that component in the positive direction gives -90.
            actor.m_146926_((float) -Math.toDegrees(Math.atan2(aim.f_82480_,
                    Math.sqrt(aim.f_82479_ * aim.f_82479_
                            + aim.f_82481_ * aim.f_82481_))));
            // The previous value is restored afterwards, so a nested fire on the same thread
            // leaves the outer actor visible once it returns.
            BlackFoxSwordActorEntity previous = LAUNCH.get();
            LAUNCH.set(actor);
            try {
                // Kind 3 uses the wave slash at half damage; every other kind uses the drive
                // slash, with kind 2 passing -90 instead of 0 as the first float.
                if (kind == 3) {
                    wave.invoke(null, actor, 90.0F, 60, Vec3.f_82478_, false,
                            damage / 2.0, 1.25F, 1.6F, 1);
                } else {
                    drive.invoke(null, actor,
                            kind == 2 ? -90.0F : 0.0F, 60, Vec3.f_82478_, false, damage,
                            1.5F);
                }
            } finally {
                // Removing rather than setting null clears the thread-local entry when no outer
                // launch was active.
                if (previous == null) {
                    LAUNCH.remove();
                } else {
                    LAUNCH.set(previous);
                }
            }
        } catch (ReflectiveOperationException error) {
            // Exceptions thrown inside doSlash also arrive here, wrapped in
            // InvocationTargetException.
            throw new IllegalStateException("Sword core native barrage", error);
        }
    }

    private BlackFoxCoreNativeBarrage() {
    }
}
