/*
 * After ServerLevel adds an entity, this records in the server's ContractRecoveryJournal that the
 * maid identified by m_20149_() is present. The hook runs at RETURN so that it can read the add
 * result.
 */
package com.dalnovan.forge.mixin;

import com.dalnovan.forge.compat.tlm.TlmEntityAdapter;
import com.dalnovan.forge.system.contract.ContractRecoveryJournal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ServerLevel.class, remap = false)
public abstract class ContractEntityPresenceMixin {
    @Inject(method = {"addEntity(Lnet/minecraft/world/entity/Entity;)Z",
            "m_8872_(Lnet/minecraft/world/entity/Entity;)Z"}, at = @At("RETURN"), require = 1)
    private void contractblade$added(Entity entity, CallbackInfoReturnable<Boolean> result) {
        // A false return means the entity was not added, so nothing is marked. Checking the result
        // first also skips the adapter check for rejected entities.
        if (result.getReturnValueZ() && TlmEntityAdapter.isMaidEntity(entity)) {
            ContractRecoveryJournal.get(entity.m_20194_()).markMaidPresent(entity.m_20149_());
        }
    }
}
