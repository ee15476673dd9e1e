/*
 * Adds the red-contract lines to an item tooltip, and only in detailed mode. After a story line,
 * the remaining lines appear only when the profile has unlocked akatsuki_garden; each one reads
 * unlock flags and numeric values from ContractTooltipSnapshot and formats them as percent or
 * decimal. The order of adds is the order the player sees, with optional lines inserted where
 * their unlock or value condition holds.
 */
package com.dalnovan.forge.client.tooltip;

import com.dalnovan.forge.system.mastery.ContractTooltipSnapshot;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

final class AkatsukiTooltipSection {
    static void append(List<Component> tooltip, CompoundTag profile, boolean detailed) {
        if (!detailed) {
            return;
        }

        // The story line shows for every detailed tooltip, even before the garden unlock check
        // below.
        SimpleTooltipPresentation.line(tooltip, "maid_weapon.tooltip.red.domain_story");
        if (!ContractTooltipSnapshot.unlocked(profile, "akatsuki_garden")) {
            return;
        }

        double cutCap = ContractTooltipSnapshot.value(profile, "space_cut_level_cap");
        // A cap of zero or less is shown as uncapped; for example, 40 shows through the cap key
        // with 40 formatted as a decimal.
        Component capText = cutCap <= 0.0D
            ? Component.m_237115_("maid_weapon.tooltip.compact.red.uncapped")
            : Component.m_237110_("maid_weapon.tooltip.compact.red.cap",
                ContractTooltipFormat.decimal(cutCap));

        tooltip.add(Component.m_237110_("maid_weapon.tooltip.compact.red.cut",
                ContractTooltipFormat.percent(
                    ContractTooltipSnapshot.value(profile, "space_cut_multiplier")),
                capText)
            .m_130940_(ChatFormatting.RED));
        // The resonance line is hidden when the ratio is zero or negative, so a profile without
        // the value shows nothing.
        if (ContractTooltipSnapshot.value(profile, "resonance_hit_ratio") > 0.0D) {
            tooltip.add(Component.m_237110_("maid_weapon.tooltip.red.resonance",
                    ContractTooltipFormat.percent(
                        ContractTooltipSnapshot.value(profile, "resonance_hit_ratio")))
                .m_130940_(ChatFormatting.GOLD));
        }

        String normalSouls =
            ContractTooltipFormat.percent(
                ContractTooltipSnapshot.value(profile, "soul_recovery_rate"));
        // The swords unlock decides both which soul line is shown and whether the anchor lines
        // further down appear.
        boolean aerial = ContractTooltipSnapshot.unlocked(profile, "akatsuki_swords");
        if (aerial) {
            // Passes both the normal and the aerial recovery rates as percents; the basic line
            // below passes only the normal one.
            tooltip.add(Component.m_237110_("maid_weapon.tooltip.red.soul_ready", normalSouls,
                        ContractTooltipFormat.percent(
                            ContractTooltipSnapshot.value(profile, "soul_aerial_rate")))
                    .m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237110_("maid_weapon.tooltip.fox.red.soul_basic", normalSouls)
                    .m_130940_(ChatFormatting.GRAY));
        }
        tooltip.add(Component.m_237115_("maid_weapon.tooltip.red.soul_story")
            .m_130940_(ChatFormatting.GRAY));
        // Matches the uncapped branch of capText, so the extra explanation appears exactly when
        // the cut line says uncapped.
        if (cutCap <= 0.0D) {
            tooltip.add(Component.m_237115_("maid_weapon.tooltip.red.no_level_cap")
                .m_130940_(ChatFormatting.GRAY));
        }
        if (aerial) {
            tooltip.add(Component.m_237115_("maid_weapon.tooltip.red.anchor_spawn")
                .m_130940_(ChatFormatting.AQUA));
            tooltip.add(Component.m_237115_("maid_weapon.tooltip.red.anchor_hit")
                .m_130940_(ChatFormatting.GRAY));
        }

        if (ContractTooltipSnapshot.unlocked(profile, "akatsuki_cloak")) {
            tooltip.add(Component.m_237115_("maid_weapon.tooltip.red.rescue")
                .m_130940_(ChatFormatting.GRAY));
        }
        // Each id is checked as akatsuki_ plus the id and rendered under the fox.red key with the
        // same suffix; the array order is the display order.
        for (String id : new String[]{
            "ring", "tracking", "adaptation", "counter", "chain", "rain", "complete"
        }) {
            if (ContractTooltipSnapshot.unlocked(profile, "akatsuki_" + id)) {
                SimpleTooltipPresentation.line(tooltip,
                    "maid_weapon.tooltip.fox.red." + id);
            }
        }
    }

    private AkatsukiTooltipSection() {
    }
}
