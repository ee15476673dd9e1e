/*
 * Gives the fox challenge dimension a dark, close fog on the client. Registration attaches
 * End-style sky effects to that level's id on the mod bus. The two viewport handlers, gated by
 * inside(), override fog colour and distances only when the camera is not inside a fluid, which is
 * when the fog type is NONE.
 */
package com.dalnovan.forge.client;

import com.dalnovan.forge.system.fox.challenge.FoxChallengeService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT)
public final class FoxChallengeAtmosphere {
    @Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT,
            bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        @SubscribeEvent
        public static void effects(RegisterDimensionSpecialEffectsEvent event) {
            // Registered under the location of FoxChallengeService.LEVEL, so only that dimension
            // uses these effects.
            event.register(FoxChallengeService.LEVEL.m_135782_(), new DimensionSpecialEffects.EndEffects());
        }
    }

    private static boolean inside() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        return level != null && level.m_46472_().equals(FoxChallengeService.LEVEL);
    }

    @SubscribeEvent
    public static void color(ViewportEvent.ComputeFogColor event) {
        if (inside() && event.getCamera().m_167685_() == FogType.NONE) {
            // A near-black violet tint applied in place of the computed fog colour.
            event.setRed(0.055f);
            event.setGreen(0.04f);
            event.setBlue(0.085f);
        }
    }

    @SubscribeEvent
    public static void fog(ViewportEvent.RenderFog event) {
        // The far-plane check keeps near (20) from exceeding far; far is then clamped to 88, so
        // 192 becomes 88 and 50 stays 50, and cancelling the event makes Forge apply the changed
        // distances.
        if (inside() && event.getType() == FogType.NONE && event.getFarPlaneDistance() > 20f) {
            event.setNearPlaneDistance(20f);
            event.setFarPlaneDistance(Math.min(event.getFarPlaneDistance(), 88f));
            event.setCanceled(true);
        }
    }

    private FoxChallengeAtmosphere() {
    }
}
