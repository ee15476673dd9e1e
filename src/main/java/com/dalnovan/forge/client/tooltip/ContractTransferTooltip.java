/*
 * Adds transfer text to the client tooltip of contract items. Each hovered stack is sorted into
 * one kind: an emergency film, a soul talisman (empty or filled) or a legacy maid film. That kind
 * sets both the lore key and the transfer line key given to SimpleTooltipPresentation. Seal stacks
 * and all other items get no added text.
 */
package com.dalnovan.forge.client.tooltip;

import com.dalnovan.forge.compat.tlm.SoulTalismanService;
import com.dalnovan.forge.compat.tlm.TlmFilmService;
import com.dalnovan.forge.system.fox.FoxSpiritState;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT)
public final class ContractTransferTooltip {
    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        ItemStack item = event.getItemStack();
        // Seals are ruled out first, so a seal that would also pass a later test still gets no
        // text.
        if (FoxSpiritState.isSeal(item)) {
            return;
        }
        String kind;
        // The branch order sets precedence, so a stack carrying the emergency film key is shown as
        // emergency even if it is also a talisman or a maid film.
        if (item.m_41782_() && item.m_41783_().m_128441_("DalnoVanEmergencyFilm")) {
            kind = "emergency";
        } else if (SoulTalismanService.empty(item) || SoulTalismanService.filled(item)) {
            kind = "soul";
        } else if (TlmFilmService.isMaidFilm(item) && !FoxSpiritState.isSeal(item)) {
            kind = "legacy_film";
        } else {
            return;
        }
        // The kind fills both keys; for example, soul gives maid_weapon.tooltip.simple.soul.lore
        // and maid_weapon.transfer.soul.
        SimpleTooltipPresentation.append(
                event.getToolTip(),
                Screen.m_96638_(),
                "maid_weapon.tooltip.simple." + kind + ".lore",
                lines -> SimpleTooltipPresentation.line(lines, "maid_weapon.transfer." + kind));
    }

    private ContractTransferTooltip() {
    }
}
