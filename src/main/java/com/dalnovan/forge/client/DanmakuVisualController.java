/*
 * Shows the cast spell card's translated name on the local player's action bar.
 */
package com.dalnovan.forge.client;

import com.dalnovan.forge.system.danmaku.DanmakuForm;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** 施放符卡时客户端的提示：动作栏显示符卡名。 */
public final class DanmakuVisualController {
    public static void show(DanmakuForm form) {
        var player = Minecraft.m_91087_().f_91074_;
        // Does nothing when there is no local player. The form name is lowercased with
        // Locale.ROOT, so the translation key does not vary with the system locale.
        if (player != null) {
            player.m_5661_(Component.m_237115_("message.maid_weapon.danmaku." + form.name().toLowerCase(Locale.ROOT)), true);
        }
    }

    private DanmakuVisualController() {}
}
