/*
 * Adds the white fox contract section to a tooltip, using values and unlock flags that
 * ContractTooltipSnapshot reads from the profile tag. Nothing is added while the tooltip is
 * collapsed. Otherwise a condition line and the base stats come first. Guard stats follow if guard
 * is unlocked, and then one line for each unlocked blessing, in the fixed order of the code.
 */
package com.dalnovan.forge.client.tooltip;

import com.dalnovan.forge.system.mastery.ContractTooltipSnapshot;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

final class WhiteFoxTooltipSection {
    static void append(List<Component> tooltip, CompoundTag profile, boolean expanded) {
        // Everything below runs only for the expanded form.
        if (!expanded) return;
        SimpleTooltipPresentation.line(tooltip, "maid_weapon.tooltip.fox.white.condition");
        // The health and attack speed bonuses are shown as percentages, in green.
        tooltip.add(Component.m_237110_("maid_weapon.tooltip.compact.white.stats",
                ContractTooltipFormat.percent(ContractTooltipSnapshot.value(profile, "health_bonus")),
                ContractTooltipFormat.percent(ContractTooltipSnapshot.value(profile, "attack_speed_bonus")))
                .m_130940_(ChatFormatting.GREEN));
        // The guard unlock is read once and then drives both the guard stats line and the
        // protection story line.
        boolean guardUnlocked = ContractTooltipSnapshot.unlocked(profile, "blessing_guard");
        if (guardUnlocked) {
            // The guard cooldown value is divided by 20 before it is formatted, so a stored 100
            // shows as 5.
            tooltip.add(Component.m_237110_("maid_weapon.tooltip.compact.white.guard",
                    ContractTooltipFormat.percent(ContractTooltipSnapshot.value(profile, "guard_reduction")),
                    ContractTooltipFormat.decimal(ContractTooltipSnapshot.value(profile, "guard_cooldown") / 20D))
                    .m_130940_(ChatFormatting.AQUA));
        }
        if (expanded) {
            if (guardUnlocked) {
                tooltip.add(Component.m_237115_("maid_weapon.tooltip.white.protection_story")
                        .m_130940_(ChatFormatting.GRAY));
            }
            // Each blessing is checked on its own, so any subset can appear. The cleanse, heal,
            // lantern, resonance and oath lines get no color style here.
            if (ContractTooltipSnapshot.unlocked(profile, "blessing_cleanse"))
                tooltip.add(Component.m_237115_("maid_weapon.tooltip.compact.white.cleanse"));
            if (ContractTooltipSnapshot.unlocked(profile, "blessing_heal"))
                tooltip.add(Component.m_237110_("maid_weapon.tooltip.compact.white.heal",
                        ContractTooltipFormat.decimal(ContractTooltipSnapshot.value(profile, "heal_amount"))));
            if (ContractTooltipSnapshot.unlocked(profile, "blessing_lantern"))
                tooltip.add(Component.m_237115_("maid_weapon.tooltip.compact.white.shield"));
            if (ContractTooltipSnapshot.unlocked(profile, "blessing_resonance"))
                tooltip.add(Component.m_237115_("maid_weapon.tooltip.compact.white.resonance"));
            if (ContractTooltipSnapshot.unlocked(profile, "blessing_mobility"))
                tooltip.add(Component.m_237115_("maid_weapon.tooltip.white.mobility").m_130940_(ChatFormatting.GRAY));
            if (ContractTooltipSnapshot.unlocked(profile, "blessing_edge"))
                tooltip.add(Component.m_237115_("maid_weapon.tooltip.white.edge").m_130940_(ChatFormatting.GRAY));
            if (ContractTooltipSnapshot.unlocked(profile, "blessing_domain"))
                tooltip.add(Component.m_237115_("maid_weapon.tooltip.white.allies").m_130940_(ChatFormatting.GRAY));
            if (ContractTooltipSnapshot.unlocked(profile, "blessing_crisis"))
                tooltip.add(Component.m_237115_("maid_weapon.tooltip.white.crisis").m_130940_(ChatFormatting.GRAY));
            // The oath cooldown is divided by 1200, so a stored 2400 shows as 2.
            if (ContractTooltipSnapshot.unlocked(profile, "blessing_oath"))
                tooltip.add(Component.m_237110_("maid_weapon.tooltip.compact.white.oath",
                        ContractTooltipFormat.decimal(ContractTooltipSnapshot.value(profile, "oath_cooldown") / 1200D)));
        }
    }

    private WhiteFoxTooltipSection() {}
}
