/*
 * Shared tooltip formatting. append shows either the caller's detail lines or a gray flavor line
 * followed by a dark-gray hint. line adds one gray translated line with optional arguments.
 */
package com.dalnovan.forge.client.tooltip;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public final class SimpleTooltipPresentation {
    /**
     * When expanded, only the details are added, with no flavor or hint. When collapsed, the
     * details callback is never run.
     */
    public static void append(List<Component> tooltip, boolean expanded, String flavor,
                              Consumer<List<Component>> details) {
        if (expanded) {
            details.accept(tooltip);
        } else {
            tooltip.add(Component.m_237115_(flavor).m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237115_("maid_weapon.tooltip.simple.shift")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * The arguments fill the translation's placeholders in order.
     */
    static void line(List<Component> tooltip, String key, Object... arguments) {
        tooltip.add(Component.m_237110_(key, arguments).m_130940_(ChatFormatting.GRAY));
    }

    private SimpleTooltipPresentation() {}
}
