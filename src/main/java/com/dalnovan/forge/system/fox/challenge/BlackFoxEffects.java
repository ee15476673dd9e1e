/*
 * Spawns server-side particle bursts and plays sounds that warn of or mark the black fox's moves.
 * The particle helpers emit only when the entity's level is a ServerLevel. Sounds are played
 * through the entity itself. Warnings, charge sparks and momentum breaks all use the purple
 * pollution dust through one shared helper. Only the heavy strike's ground burst uses a different
 * particle type.
 */
package com.dalnovan.forge.system.fox.challenge;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** 黑狐战斗的服务端提示：出招前兆、蓄力、闪身、重击与失衡的粒子和声音。 */
public final class BlackFoxEffects {
    /** 黑狐的紫黑污染尘。 */
    public static final ParticleOptions POLLUTION = new DustParticleOptions(new Vector3f(0.32F, 0.08F, 0.45F), 1.4F);

    /** 出招前兆；heavy 为不可硬接的重招。 */
    public static void tell(Entity source, boolean heavy) {
        // Heavy tells use 24 particles at 0.8 of the entity's height, light tells use 10.
        particles(source, source.m_20182_().m_82520_(0.0, source.m_20206_() * 0.8, 0.0), heavy ? 24 : 10);
        // Heavy and light tells differ in sound, volume (0.9 vs 0.6) and pitch (0.6 vs 1.2), so
        // the two can be told apart by ear.
        source.m_5496_(heavy ? SoundEvents.f_144243_ : SoundEvents.f_12275_, heavy ? 0.9F : 0.6F, heavy ? 0.6F : 1.2F);
    }

    /** 出手前 4 tick 的蓄力光点（在本体上）。 */
    public static void ready(Entity source) {
        ready(source, source.m_20182_());
    }

    /** 出手前 4 tick 的蓄力光点（在指定位置）。 */
    public static void ready(Entity source, Vec3 at) {
        particles(source, at.m_82520_(0.0, 1.0, 0.0), 16);
    }

    /** 闪身：arrive 为 false 时在目的地留下预兆，为 true 时在出发与到达处各留一团。 */
    public static void blink(Entity source, Vec3 destination, boolean arrive) {
        if (arrive) particles(source, source.m_20182_().m_82520_(0.0, 1.0, 0.0), 20);
        particles(source, destination.m_82520_(0.0, 1.0, 0.0), arrive ? 20 : 8);
    }

    /** 重击落地。 */
    public static void heavyStrike(Entity source) {
        if (source.m_9236_() instanceof ServerLevel level) {
            // Sends 40 particles spread 2.5 blocks across and only 0.1 up, just above the feet, so
            // the burst stays flat on the ground.
            level.m_8767_(ParticleTypes.f_123808_, source.m_20185_(), source.m_20186_() + 0.2, source.m_20189_(), 40, 2.5, 0.1, 2.5, 0.05);
        }
    }

    /** 核心被击碎、失去势头。 */
    public static void breakMomentum(Entity source) {
        particles(source, source.m_20182_().m_82520_(0.0, 0.5, 0.0), 30);
        source.m_5496_(SoundEvents.f_12317_, 1.0F, 0.5F);
    }

    private static void particles(Entity source, Vec3 at, int count) {
        if (source.m_9236_() instanceof ServerLevel level) {
            // The shared burst spreads count particles 0.35 horizontally and 0.5 vertically around
            // the point, at speed 0.02.
            level.m_8767_(POLLUTION, at.f_82479_, at.f_82480_, at.f_82481_, count, 0.35, 0.5, 0.35, 0.02);
        }
    }

    private BlackFoxEffects() {}
}
