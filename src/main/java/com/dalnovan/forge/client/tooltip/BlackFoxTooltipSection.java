/*
 * Adds the black-fox contract lines to an item tooltip in detailed mode. It always shows a
 * condition line and an attack line built from the weapon bonus and core multiplier, then story,
 * area, sync and skill lines gated by unlock flags read from ContractTooltipSnapshot. One
 * summon_core flag controls two separate lines, and the final loop uses each id both as the unlock
 * key and as the translation suffix.
 */
package com.dalnovan.forge.client.tooltip;

import com.dalnovan.forge.system.mastery.ContractTooltipSnapshot;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

final class BlackFoxTooltipSection {
    static void append(List<Component> tooltip, CompoundTag profile, boolean detailed) {
        if (!detailed) {
            return;
        }

        tooltip.add(Component.m_237115_("maid_weapon.tooltip.fox.black.condition")
            .m_130940_(ChatFormatting.GRAY));
        double attackBonus = ContractTooltipSnapshot.value(profile, "weapon_attack_bonus");
        // The three-argument value passes 1.0 as a fallback for the multiplier; the attack bonus
        // uses the two-argument form.
        double coreMultiplier =
            ContractTooltipSnapshot.value(profile, "core_damage_multiplier", 1.0D);
        tooltip.add(Component.m_237110_("maid_weapon.tooltip.compact.black.attack",
                ContractTooltipFormat.percent(attackBonus),
                ContractTooltipFormat.decimal(coreMultiplier))
            .m_130940_(ChatFormatting.LIGHT_PURPLE));

        // Read once and reused for the core story line and the area line further down.
        boolean core = ContractTooltipSnapshot.unlocked(profile, "summon_core");
        if (detailed) {
            if (core) {
                tooltip.add(Component.m_237115_("maid_weapon.tooltip.black.core_story")
                    .m_130940_(ChatFormatting.GRAY));
            }
            if (ContractTooltipSnapshot.unlocked(profile, "combo_mode")) {
                tooltip.add(Component.m_237115_("maid_weapon.tooltip.black.combo_story")
                    .m_130940_(ChatFormatting.GRAY));
            }
            if (ContractTooltipSnapshot.unlocked(profile, "owner_follow")) {
                tooltip.add(Component.m_237115_("maid_weapon.tooltip.black.follow_story")
                    .m_130940_(ChatFormatting.GRAY));
            }
            if (ContractTooltipSnapshot.unlocked(profile, "multi_hunter")) {
                tooltip.add(Component.m_237115_("maid_weapon.tooltip.black.multi_story")
                    .m_130940_(ChatFormatting.GRAY));
            }
            if (core) {
                // Shows barrage and combo radii, passing 16 and 8 as fallbacks; unlike most lines
                // here, no colour is applied.
                tooltip.add(Component.m_237110_("maid_weapon.tooltip.compact.black.area",
                    ContractTooltipFormat.decimal(ContractTooltipSnapshot.value(
                        profile, "barrage_radius", 16.0D)),
                    ContractTooltipFormat.decimal(ContractTooltipSnapshot.value(
                        profile, "combo_radius", 8.0D))));
            }
            if (ContractTooltipSnapshot.unlocked(profile, "domain_sync")) {
                tooltip.add(Component.m_237115_("maid_weapon.tooltip.compact.black.sync"));
            }
            // Each id is both the unlock key and the suffix of the fox.black translation key;
            // array order sets the display order.
            for (String id : new String[]{
                    "mark_priority", "protect_owner", "chain_attack", "phantom_blade",
                    "phantom_blade_vertical", "focus_target", "wave_edge",
                    "retaliate_owner"
                }) {
                if (ContractTooltipSnapshot.unlocked(profile, id)) {
                    SimpleTooltipPresentation.line(tooltip,
                        "maid_weapon.tooltip.fox.black." + id);
                }
            }
        }
    }

    private BlackFoxTooltipSection() {
    }
}
