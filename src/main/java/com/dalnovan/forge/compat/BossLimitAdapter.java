package com.dalnovan.forge.compat;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Boss 原生伤害上限的适配点；未覆盖的方法表示“无此机制”。 */
public interface BossLimitAdapter {
    /** Boss 是否正处于初始化/转阶段中。 */
    default boolean initializing(LivingEntity entity) throws ReflectiveOperationException { return false; }

    /** 本次伤害经原生上限后预计的数值；NaN 表示无法判断。 */
    default double expectedNativeLimit(LivingEntity entity, DamageSource source, float amount, double hitCap)
            throws ReflectiveOperationException { return Double.NaN; }

    /** 以原生方式补足被上限吞掉的伤害；返回是否已补足。 */
    default boolean compensate(LivingEntity entity, DamageSource source, float deficit)
            throws ReflectiveOperationException { return false; }
}
