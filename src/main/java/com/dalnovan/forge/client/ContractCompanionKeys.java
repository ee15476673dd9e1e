package com.dalnovan.forge.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 模组的按键：契约女仆随行（默认 V）与弹幕符卡（DanmakuKeys）。 */
@Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ContractCompanionKeys {
    public static final KeyMapping CALL = new KeyMapping("key.maid_weapon.companion_call", 86, "key.categories.maid_weapon");

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(CALL);
        event.register(DanmakuKeys.CAST);
        event.register(DanmakuKeys.NEXT);
    }

    private ContractCompanionKeys() {}
}
