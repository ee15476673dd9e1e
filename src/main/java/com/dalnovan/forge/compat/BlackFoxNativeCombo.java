/*
 * Drives a sword attendant through SlashBlade's native combo by reflection. update records the
 * world tick when a stage begins and writes the stage to the blade state. elapsed measures ticks
 * since that record, and proxyTarget sets the blade's locked target. Start ticks are kept per
 * entity in a WeakHashMap, so an entry can be dropped once its entity is no longer referenced
 * elsewhere.
 */
package com.dalnovan.forge.compat;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** 剑侍在 SlashBlade 原生 B 连段中的位置：锁定目标、当前段及其起始 tick。 */
public final class BlackFoxNativeCombo {
    private static final Map<LivingEntity, Long> STARTED = new WeakHashMap<>();

    /** 让持刀者的刀锁定目标（SlashBlade 的锁定实体）。 */
    public static void proxyTarget(LivingEntity actor, LivingEntity target) {
        Object state = SlashBladeCompat.resolveBladeState(actor.m_21205_());
        if (state == null) return;
        try {
            // Passes -1 when target is null, otherwise the target's entity id.
            SlashBladeCompat.call(state, "setTargetEntityId", target == null ? -1 : target.m_19879_());
        } catch (ReflectiveOperationException | RuntimeException error) {
            CompatDiagnostics.warnOnce("black-fox-native-target", error);
        }
    }

    /** 当前段开始以来的 tick 数。 */
    public static long elapsed(LivingEntity actor) {
        Long start = STARTED.get(actor);
        // Returns 0 until update has run for this actor. Example: a stage started at tick 1000 and
        // the world is now at 1012, giving 12.
        return start == null ? 0L : actor.m_9236_().m_46467_() - start;
    }

    /** 进入下一段：记下起始 tick，并写入刀状态的连段序列。 */
    public static void update(LivingEntity actor, ResourceLocation stage) {
        // The start tick is stored before the blade check, so elapsed counts from here even when
        // the actor holds no SlashBlade.
        STARTED.put(actor, actor.m_9236_().m_46467_());
        Object state = SlashBladeCompat.resolveBladeState(actor.m_21205_());
        if (state == null) return;
        try {
            SlashBladeCompat.call(state, "setComboSeq", stage);
        } catch (ReflectiveOperationException | RuntimeException error) {
            CompatDiagnostics.warnOnce("black-fox-native-combo", error);
        }
    }

    private BlackFoxNativeCombo() {}
}
