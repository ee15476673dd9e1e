package com.dalnovan.forge.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 契约女仆随行的按键（默认 V）。 */
@Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ContractCompanionKeys {
    public static final KeyMapping CALL = new KeyMapping("key.maid_weapon.companion_call", 86, "key.categories.maid_weapon");

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(CALL);
    }

    private ContractCompanionKeys() {}
}
