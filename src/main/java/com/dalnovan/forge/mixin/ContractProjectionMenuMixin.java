/*
 * Cancels any container click in which either menu.m_142621_() or the stack in the clicked slot is
 * a projection.
 */
package com.dalnovan.forge.mixin;

import com.dalnovan.forge.compat.ContractProjectionIdentity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AbstractContainerMenu.class, remap = false)
public abstract class ContractProjectionMenuMixin {
    @Inject(method = {"clicked", "m_150399_"}, at = @At("HEAD"), cancellable = true)
    private void contractblade$locked(
            int slotId,
            int button,
            ClickType clickType,
            Player player,
            CallbackInfo callback
    ) {
        var menu = (AbstractContainerMenu) (Object) this;
        // The range check keeps get() from throwing on ids outside the slot list, such as -1 or an
        // id equal to size(). For those clicks, only the m_142621_() stack decides.
        boolean mutates = ContractProjectionIdentity.isProjection(menu.m_142621_())
                || slotId >= 0 && slotId < menu.f_38839_.size()
                && ContractProjectionIdentity.isProjection(menu.f_38839_.get(slotId).m_7993_());
        if (mutates) {
            callback.cancel();
            // When the level's f_46443_ flag is false, the menu's m_182423_() is also called after
            // cancelling. When the flag is true, the click is only cancelled.
            if (!player.m_9236_().f_46443_) {
                menu.m_182423_();
            }
        }
    }
}
