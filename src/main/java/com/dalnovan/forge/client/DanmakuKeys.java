/*
 * Client key handling for danmaku spell cards, subscribed on the Forge event bus. At the end of
 * each tick it drains the queues of the next-form key and the cast key, and a left click on empty
 * air may send an air swing. Selection, mastery and availability come from DanmakuClientState. The
 * server is contacted only through DanmakuNetwork casts and swings.
 */
package com.dalnovan.forge.client;

import com.dalnovan.forge.network.DanmakuNetwork;
import com.dalnovan.forge.system.danmaku.DanmakuForm;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 弹幕符卡的按键：R 施放所选符卡，G 切换到下一个已解锁的形态；对空挥动时发出空挥弹幕。 */
@Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT)
public final class DanmakuKeys {
    public static final KeyMapping CAST = new KeyMapping("key.maid_weapon.danmaku_cast", 82, "key.categories.maid_weapon");
    public static final KeyMapping NEXT = new KeyMapping("key.maid_weapon.danmaku_next", 71, "key.categories.maid_weapon");

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Each queued press advances once, searching forward from the selected form with
        // wrap-around and stopping at the first form unlocked at the current mastery. Example with
        // four forms and form 2 selected: it tries 3, then 0, then 1. Because step stops before
        // forms.length, the current form is never retried. If nothing is unlocked, the selection
        // stays as it is.
        while (NEXT.consumeClick()) {
            DanmakuForm[] forms = DanmakuForm.values();
            for (int step = 1; step < forms.length; step++) {
                DanmakuForm next = forms[(DanmakuClientState.selected().ordinal() + step) % forms.length];
                if (next.unlocked(DanmakuClientState.mastery())) {
                    DanmakuClientState.select(next);
                    break;
                }
            }
        }
        // Each queued press sends one cast of the selected form, but only while a cast is
        // available. Presses made while unavailable are consumed and dropped.
        while (CAST.consumeClick()) {
            if (DanmakuClientState.available()) DanmakuNetwork.cast(DanmakuClientState.selected());
        }
    }

    @SubscribeEvent
    public static void swing(PlayerInteractEvent.LeftClickEmpty event) {
        // Sends nothing unless DanmakuClientState reports the automatic attack available.
        if (DanmakuClientState.autoAvailable()) DanmakuNetwork.airSwing();
    }

    private DanmakuKeys() {}
}
