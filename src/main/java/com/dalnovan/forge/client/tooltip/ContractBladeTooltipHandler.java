/*
 * Adds tooltip lines to contract weapons that hold a maid. Every viewer sees the bound maid line;
 * only the owner also sees the mastery level. Route sections appear only for the main-hand stack
 * and are read from ContractTooltipSnapshot. Each equipped route adds its section, plus its
 * progress lines while Shift is held. Without Shift, a hint line is appended last.
 */
package com.dalnovan.forge.client.tooltip;

import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.mastery.ContractMasteryService;
import com.dalnovan.forge.system.mastery.ContractTooltipSnapshot;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 已注入女仆的契约载体提示：契约女仆；对主人再显示熟练度等级，主手那一件还显示快照中已装备的路线（黑狐、白狐、赤月），
 * 按住 Shift 显示路线详情与下一阶段。
 */
@Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT)
public final class ContractBladeTooltipHandler {
    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Both checks must pass, so non-weapons and weapons without a maid get no extra lines.
        if (!MaidInfusion.isWeapon(stack) || !MaidInfusion.isInfused(stack)) return;
        List<Component> lines = event.getToolTip();
        lines.add(Component.m_237110_("maid_weapon.tooltip.contract.maid", ContractCarrierData.getBoundMaidUUID(stack))
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        Player player = event.getEntity();
        // The event may carry no player, so a null entity, like a viewer who is not the owner,
        // stops after the maid line.
        if (player == null || !ContractCarrierData.isOwner(stack, player)) return;
        lines.add(Component.m_237110_("maid_weapon.tooltip.contract.mastery", ContractMasteryService.getLevel(player))
                .m_130940_(ChatFormatting.GOLD));
        boolean detailed = Screen.m_96638_();
        // The stacks are compared by identity, so only the exact held stack object gets the
        // snapshot. Every other stack gets an empty tag, and all of its route flags read false.
        CompoundTag view = stack == player.m_21205_() ? ContractTooltipSnapshot.view(player) : new CompoundTag();
        // The three routes are independent: any combination may appear, always in the order black,
        // white, red.
        if (view.m_128471_("black_equipped")) {
            CompoundTag route = ContractTooltipSnapshot.route(player, "black");
            BlackFoxTooltipSection.append(lines, route, detailed);
            if (detailed) FoxTooltipProgress.append(lines, route);
        }
        if (view.m_128471_("white_equipped")) {
            CompoundTag route = ContractTooltipSnapshot.route(player, "white");
            WhiteFoxTooltipSection.append(lines, route, detailed);
            if (detailed) FoxTooltipProgress.append(lines, route);
        }
        if (view.m_128471_("red_equipped")) {
            CompoundTag route = ContractTooltipSnapshot.route(player, "red");
            AkatsukiTooltipSection.append(lines, route, detailed);
            if (detailed) FoxTooltipProgress.append(lines, route);
        }
        if (!detailed) {
            lines.add(Component.m_237115_("maid_weapon.tooltip.simple.shift").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    private ContractBladeTooltipHandler() {}
}
