/*
 * Turns mouse presses and releases on the player inventory screen into occasional companion voice
 * lines. Each event reads the binding id of the carried stack if it is an owned, active contract.
 * It passes that id, the current time, a random roll and the configured chances to one shared
 * InventoryVoiceGesturePolicy. Any response it returns is played through TlmPecoVoiceBridge.
 * Opening another screen or closing one resets the gesture. Logging out also clears the cooldowns
 * and stops playback. Nothing runs unless touhou_little_maid is loaded.
 */
package com.dalnovan.forge.client.voice;

import com.dalnovan.common.ContractVoiceClientConfig;
import com.dalnovan.forge.compat.tlm.TlmPecoVoiceBridge;
import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.contract.ContractCarrierData;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT)
public final class ContractInventoryVoiceEvents {
    /**
     * One policy and one tracked screen are shared by all events. currentScreen records which
     * screen instance the gesture state belongs to.
     */
    private static final InventoryVoiceGesturePolicy POLICY = new InventoryVoiceGesturePolicy();
    private static Screen currentScreen;

    @SubscribeEvent
    public static void pressed(ScreenEvent.MouseButtonPressed.Post event) {
        observe(event.getScreen());
    }

    @SubscribeEvent
    public static void released(ScreenEvent.MouseButtonReleased.Post event) {
        observe(event.getScreen());
    }

    private static void observe(Screen screen) {
        Minecraft mc = Minecraft.m_91087_();
        if (!(screen instanceof InventoryScreen inventory) || mc.f_91074_ == null
                || mc.f_91073_ == null || !ModList.get().isLoaded("touhou_little_maid")) return;
        // The screens are compared by reference, so a new inventory screen instance starts a fresh
        // gesture. A stack carried in an old screen cannot then count as a placement in the new
        // one.
        if (currentScreen != screen) {
            POLICY.resetGesture();
            currentScreen = screen;
        }
        String binding = authorizedBinding(inventory.m_6262_().m_142621_(), mc);
        // Both press and release events feed the policy. The policy ignores events where the
        // carried binding has not changed, so a single click does not count twice.
        InventoryVoiceGesturePolicy.Response result = POLICY.observe(binding, Util.m_137550_(),
                ThreadLocalRandom.current().nextDouble(),
                new InventoryVoiceGesturePolicy.Chances(
                        ContractVoiceClientConfig.GREETING_CHANCE.get(),
                        ContractVoiceClientConfig.CURIOUS_CHANCE.get(),
                        ContractVoiceClientConfig.PLAYFUL_CHANCE.get()));
        // The enabled and volume settings are checked only after observe. The gesture counters and
        // cooldowns still advance while voice is off or the volume is 0.
        if (result != InventoryVoiceGesturePolicy.Response.NONE
                && ContractVoiceClientConfig.ENABLED.get()
                && ContractVoiceClientConfig.VOLUME.get() > 0) TlmPecoVoiceBridge.play(result);
    }

    /** Binding id of the carried stack, only when it is an active contract owned by the local player. */
    private static String authorizedBinding(ItemStack stack, Minecraft mc) {
        // An empty stack, an uninfused stack, a superseded contract or another player's stack
        // gives null, which the policy treats as nothing carried.
        if (stack.m_41619_() || !MaidInfusion.isInfused(stack)
                || ContractCarrierData.isContractSuperseded(stack)
                || !ContractCarrierData.isOwner(stack, mc.f_91074_)) return null;
        String id = ContractCarrierData.getBindingId(stack);
        // A blank binding id is treated the same as a missing one.
        return id == null || id.isBlank() ? null : id;
    }

    @SubscribeEvent
    public static void closed(ScreenEvent.Closing event) {
        // Closing a screen forgets the current gesture but keeps the cooldowns, unlike logout.
        POLICY.resetGesture();
        currentScreen = null;
    }

    @SubscribeEvent
    public static void loggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        POLICY.resetSession();
        currentScreen = null;
        // Playback is stopped only when the bridge's mod is present, matching the guard in
        // observe.
        if (ModList.get().isLoaded("touhou_little_maid")) TlmPecoVoiceBridge.stop();
    }

    private ContractInventoryVoiceEvents() {}
}
