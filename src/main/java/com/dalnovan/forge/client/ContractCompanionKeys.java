/*
 * Registers the mod's three key mappings on the mod bus, then polls the call key on each client
 * tick. The tick listener is added to the Forge event bus from inside the registration handler,
 * because this class subscribes on the mod bus, where client tick events are not posted.
 */
package com.dalnovan.forge.client;

import com.dalnovan.forge.network.ContractCompanionNetwork;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 模组的按键：契约女仆随行（默认 V，按下时请服务端召出或收回手中载体的女仆）与弹幕符卡（DanmakuKeys）。 */
@Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ContractCompanionKeys {
    public static final KeyMapping CALL = new KeyMapping("key.maid_weapon.companion_call", 86, "key.categories.maid_weapon");

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(CALL);
        event.register(DanmakuKeys.CAST);
        event.register(DanmakuKeys.NEXT);
        MinecraftForge.EVENT_BUS.addListener(ContractCompanionKeys::tick);
    }

    private static void tick(TickEvent.ClientTickEvent event) {
        // Acts only in the END phase. Each tick takes at most one queued press, so quick repeated
        // presses are sent over consecutive ticks.
        if (event.phase == TickEvent.Phase.END && CALL.consumeClick()) ContractCompanionNetwork.call();
    }

    private ContractCompanionKeys() {}
}
