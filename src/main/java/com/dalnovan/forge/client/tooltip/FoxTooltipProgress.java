/*
 * Appends one dark-gray line that names the next level and the features it unlocks. Both come from
 * a profile tag that holds next_level and a list of feature id strings.
 */
package com.dalnovan.forge.client.tooltip;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

final class FoxTooltipProgress {
    static void append(List<Component> lines, CompoundTag profile) {
        int level = profile.m_128451_("next_level");
        // 8 = string tag type
        ListTag features = profile.m_128437_("next_features", 8);
        // A level of zero or less, or an empty feature list, adds no line.
        if (level <= 0 || features.isEmpty()) {
            return;
        }
        MutableComponent names = Component.m_237119_();
        for (int i = 0; i < features.size(); i++) {
            // The separator goes before every name except the first, so the ids [a, b] give "a /
            // b". Each name uses the key maid_weapon.tooltip.feature.<id>.
            if (i > 0) {
                names.m_130946_(" / ");
            }
            names.m_7220_(Component.m_237115_("maid_weapon.tooltip.feature." + features.m_128778_(i)));
        }
        lines.add(Component.m_237110_("maid_weapon.tooltip.fox.next", names, level).m_130940_(ChatFormatting.DARK_GRAY));
    }

    private FoxTooltipProgress() {
    }
}
