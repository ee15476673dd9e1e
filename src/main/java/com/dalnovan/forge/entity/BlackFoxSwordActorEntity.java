/*
 * An invisible, floating PathfinderMob that acts out a sword core's attacks with a copy of the
 * core's blade. It also drives an external combo-state registry through reflection. initialize
 * must run first, because the tick, permits and masteryCredit all check core and owner for null.
 * With no victim the actor just stays on the core's position. With a victim it pays
 * core.fundAttack every server step, holds a fixed point beside the victim, turns to face it and
 * walks through the native B combo chain. capture recolours projectiles it fires and hands them to
 * the core with a mastery credit.
 */
package com.dalnovan.forge.entity;

import com.dalnovan.forge.api.ContractCombatCreditResolver;
import com.dalnovan.forge.compat.BlackFoxJudgementCompat;
import com.dalnovan.forge.compat.BlackFoxNativeCombo;
import com.dalnovan.forge.system.fox.BlackFoxSwordCoreGrowth;
import com.dalnovan.forge.system.mastery.ContractCombatCredits;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.IForgeRegistry;

public final class BlackFoxSwordActorEntity extends PathfinderMob {
    private BlackFoxSwordCoreEntity core;
    private ServerPlayer owner;
    private LivingEntity victim;
    private BlackFoxSwordCoreGrowth.AttackMode emitterMode = BlackFoxSwordCoreGrowth.AttackMode.BARRAGE;
    private ResourceLocation stage;
    /**
     * Counts down the server steps of pause left after a combo chain ends in "none".
     */
    private int rest;

    public BlackFoxSwordActorEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_21557_(true);
        m_6842_(true);
        m_20331_(true);
        m_20242_(true);
        f_19794_ = true;
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 1.0D).m_22268_(Attributes.f_22281_, 8.0D);
    }

    public void initialize(BlackFoxSwordCoreEntity formation, ServerPlayer player,
            LivingEntity target) {
        core = formation;
        owner = player;
        victim = target;
        // The blade is flagged Unbreakable after it is set in the main hand, so the flag goes on
        // the actor's own stack as returned by m_21205_().
        m_8061_(EquipmentSlot.MAINHAND, core.sourceBlade().m_41777_());
        m_21205_().m_41784_().m_128379_("Unbreakable", true);
        BlackFoxJudgementCompat.purpleBlade(this);
        BlackFoxNativeCombo.proxyTarget(this, target);
        // The owner's f_22281_ value is read once, here, so later changes to the player's
        // attribute do not carry over.
        m_21051_(Attributes.f_22281_).m_22100_(player.m_21133_(Attributes.f_22281_));
        m_146884_(formation.m_20182_());
    }

    public ContractCombatCreditResolver.Credit masteryCredit() {
        // Gives null whenever the core or the owner is unusable. Callers such as capture and the
        // tick must therefore accept a null credit.
        return core == null || core.m_213877_() || owner == null || !owner.m_6084_() || owner.m_9236_() != m_9236_()
                ? null : core.credit(owner);
    }

    public BlackFoxSwordCoreEntity core() { return core; }

    public ServerPlayer contractOwner() { return owner; }

    public void setEmitterMode(BlackFoxSwordCoreGrowth.AttackMode mode) {
        emitterMode = mode;
    }

    public LivingEntity victim() { return victim; }

    public boolean validVictim() { return victim != null && permits(victim); }

    public boolean permits(Entity entity) {
        // Without a fixed victim, any living entity is judged by core.eligible under emitterMode.
        // With one, only that exact entity passes, and it is judged under COMBO_B.
        return core != null && !core.m_213877_() && owner != null
                && entity instanceof LivingEntity living
                && (victim == null || living == victim)
                && core.eligible(owner, living,
                        victim == null ? emitterMode : BlackFoxSwordCoreGrowth.AttackMode.COMBO_B);
    }

    public void capture(Entity shot) {
        if (core == null) return;
        // Recolour the native projectile before handing it to the core.
        try {
            // Any shot class without a public setColor(int) makes capture throw
            // IllegalStateException before the core sees the shot.
            shot.getClass().getMethod("setColor", int.class).invoke(shot, 11554021);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Sword core native projectile palette", error);
        }
        core.capture(shot);
        // Stamping comes after core.capture, and the credit may be null here if the owner has left
        // or died.
        ContractCombatCredits.stampLaunch(shot, masteryCredit());
    }

    public ResourceLocation nativeStage() { return stage; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (core == null || core.m_213877_() || owner == null || !owner.m_6084_()
                || victim != null && !permits(victim)) {
            m_146870_();
            return;
        }
        // In follow mode no credit is checked and no attack is funded.
        if (victim == null) {
            m_146884_(core.m_20182_());
            return;
        }
        ContractCombatCreditResolver.Credit credit = masteryCredit();
        // Because of short-circuiting, fundAttack is not called when the credit is null. If
        // fundAttack returns false, m_146870_() is called.
        if (credit == null || !core.fundAttack(owner)) {
            m_146870_();
            return;
        }
        // The angle depends only on m_19879_(), giving a point 2 blocks away horizontally. For
        // example, a value of 1 gives 1.7 rad, so the offset is about (-0.26, 0, 1.98).
        Vec3 offset = new Vec3(Math.cos(m_19879_() * 1.7), 0.0, Math.sin(m_19879_() * 1.7)).m_82490_(2.0);
        m_146884_(victim.m_20182_().m_82549_(offset));
        m_20256_(Vec3.f_82478_);
        Vec3 toTarget = victim.m_146892_().m_82546_(m_146892_());
        // Yaw is atan2(z, x) in degrees minus 90. A target straight along +z gives atan2(1, 0) =
        // 90°, so the yaw is 0. Pitch is the negated elevation angle.
        m_146922_((float) (Math.toDegrees(Math.atan2(toTarget.f_82481_, toTarget.f_82479_)) - 90.0D));
        m_146926_((float) -Math.toDegrees(Math.atan2(toTarget.f_82480_,
                Math.sqrt(toTarget.f_82479_ * toTarget.f_82479_ + toTarget.f_82481_ * toTarget.f_82481_))));
        // Both fields are copied from the yaw just set, so they match the facing direction each
        // step.
        f_20883_ = m_146908_();
        f_20885_ = m_146908_();
        if (rest > 0) {
            rest--;
        } else {
            // Advance through the native B combo chain; a "none" stage pauses before restarting.
            if (stage == null) change(new ResourceLocation("slashblade:combo_b1"));
            Object combo = combo(stage);
            ResourceLocation next = (ResourceLocation) call("getNext", combo, this);
            // The chain steps forward only from combo_b1..b6 to a different combo_b2..b7, such as
            // b3 to b4. Any other getNext result falls through to the timeout test.
            if (stage.m_135815_().matches("combo_b[1-6]") && !stage.equals(next)
                    && next.m_135815_().matches("combo_b[2-7]")) {
                change(next);
                combo = combo(stage);
            } else if (BlackFoxNativeCombo.elapsed(this) * 50L
                    > ((Number) call("getTimeoutMS", combo)).intValue()) {
                change((ResourceLocation) call("getNextOfTimeout", combo, this));
                combo = combo(stage);
            }
            // Clearing stage while setting rest to 4 means the chain restarts at combo_b1 after
            // four paused steps.
            if (stage.m_135815_().equals("none")) {
                stage = null;
                rest = 4;
            } else {
                call("tickAction", combo, this);
            }
        }
    }

    /**
     * Each move to a named stage goes through here, so the field and BlackFoxNativeCombo's record
     * stay in step.
     */
    private void change(ResourceLocation next) {
        stage = next;
        BlackFoxNativeCombo.update(this, next);
    }

    /**
     * Holder class: the static block runs on first use of REGISTRY or METHODS, which is the first
     * combo() or call(). If it fails there, the JVM wraps the thrown exception, and later uses of
     * the class fail too.
     */
    private static final class NativeApi {
        private static final IForgeRegistry<?> REGISTRY;
        private static final Map<String, Method> METHODS;

        static {
            try {
                // The REGISTRY field holds a Supplier, and its get() returns the registry itself.
                REGISTRY = ((Supplier<IForgeRegistry<?>>) Class
                        .forName("mods.flammpfeil.slashblade.registry.ComboStateRegistry")
                        .getField("REGISTRY").get(null)).get();
                Class<?> type = Class.forName("mods.flammpfeil.slashblade.registry.combo.ComboState");
                METHODS = Map.of(
                        "getNext", type.getMethod("getNext", LivingEntity.class),
                        "getNextOfTimeout", type.getMethod("getNextOfTimeout",
                                LivingEntity.class),
                        "getTimeoutMS", type.getMethod("getTimeoutMS"),
                        "tickAction", type.getMethod("tickAction",
                                LivingEntity.class));
            } catch (ReflectiveOperationException error) {
                throw new IllegalStateException("Native B API", error);
            }
        }
    }

    private static Object combo(ResourceLocation id) {
        // An unknown id becomes a NullPointerException whose message names the id.
        return Objects.requireNonNull(NativeApi.REGISTRY.getValue(id), "Missing native B state " + id);
    }

    /**
     * With no actor the method is invoked with no arguments. Otherwise only actor[0] is passed. An
     * unknown name makes METHODS.get return null, which leads to a NullPointerException.
     */
    private static Object call(String name, Object receiver, LivingEntity... actor) {
        try {
            return actor.length == 0 ? NativeApi.METHODS.get(name).invoke(receiver)
                    : NativeApi.METHODS.get(name).invoke(receiver, actor[0]);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Sword core native B " + name, error);
        }
    }

    @Override public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
}
