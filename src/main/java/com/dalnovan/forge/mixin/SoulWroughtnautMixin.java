/*
 * During a strong soul strike by the matching player, the attacker that the Wroughtnaut's hurt
 * method reads from its DamageSource is replaced with null, so code that depends on that attacker
 * sees none. The entity may also be given that player as its target. SoulBossMixinPlugin admits
 * this mixin only when hurt contains exactly one getEntity call, which matches allow = 1 here.
 */
package com.dalnovan.forge.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.dalnovan.common.SoulDamageConfig;
import com.dalnovan.forge.system.akatsuki.soul.SoulStrikeContext;
import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "com.bobmowzie.mowziesmobs.server.entity.wroughtnaut.EntityWroughtnaut",
        remap = false)
public abstract class SoulWroughtnautMixin {
    @WrapOperation(method = {"hurt", "m_6469_"}, at = {
            @At(value = "INVOKE", target = "Lnet/minecraft/world/damagesource/DamageSource;"
                    + "getEntity()Lnet/minecraft/world/entity/Entity;", remap = false),
            @At(value = "INVOKE", target = "Lnet/minecraft/world/damagesource/DamageSource;"
                    + "m_7639_()Lnet/minecraft/world/entity/Entity;", remap = false)},
            remap = false, require = 1, allow = 1)
    private Entity soul$weaknessAttacker(DamageSource source, Operation<Entity> original) {
        // The original call always runs first, so outside a matching strike the real attacker is
        // returned unchanged.
        var attacker = original.call(source);
        var self = (LivingEntity) (Object) this;
        var scope = SoulStrikeContext.current();
        // The bypass needs all of: a current strike, marked strong, matching this entity and
        // source, and an attacker that is a ServerPlayer whose UUID equals the strike's attacker.
        if (scope == null || !scope.strong || !scope.matches(self, source)
                || !(attacker instanceof ServerPlayer owner)
                || !scope.attacker.equals(owner.m_20148_())) return attacker;
        // If m_7500_ is false for the owner, and the Wroughtnaut is a Mob whose m_5448_ is null,
        // the owner is passed to m_6710_. An existing m_5448_ is left untouched.
        if (!owner.m_7500_() && self instanceof Mob mob && mob.m_5448_() == null) mob.m_6710_(owner);
        // The diagnostic line is written only when SoulDamageConfig.DIAGNOSTICS is enabled.
        if (SoulDamageConfig.DIAGNOSTICS.get()) LogUtils.getLogger().info(
                "SOUL_WROUGHTNAUT_NATIVE_BYPASS owner={} target={} sequence={}",
                owner.m_20148_(), self.m_20148_(), scope.sequence);
        // Null is returned only in the fully matched case.
        return null;
    }
}
