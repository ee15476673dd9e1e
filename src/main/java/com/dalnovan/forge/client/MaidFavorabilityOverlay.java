/*
 * Draws a resonance bar above the food bar for a contract weapon held by its owner. render checks
 * the HUD config and the f_92062_ option flag. It takes the main-hand item if it is infused and
 * owned by the player, and otherwise falls back to the offhand item. It then looks up current and
 * maximum resonance for the bound maid through ResonanceNetwork and draws an optional spirit icon,
 * the bar and a numeric label.
 */
package com.dalnovan.forge.client;

import com.dalnovan.common.DalnoVanConfig;
import com.dalnovan.forge.api.EmbeddedSpiritApi;
import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.network.ResonanceNetwork;
import com.dalnovan.forge.system.contract.ContractCarrierData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MaidFavorabilityOverlay {
    @SubscribeEvent
    public static void register(RegisterGuiOverlaysEvent event) {
        // Drawn as a layer placed above the vanilla food level overlay.
        event.registerAbove(VanillaGuiOverlay.FOOD_LEVEL.id(), "contract_resonance", MaidFavorabilityOverlay::render);
    }

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!DalnoVanConfig.SHOW_RESONANCE_HUD.get() || minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) return;
        ItemStack weapon = minecraft.f_91074_.m_21205_();
        // The main hand wins when it qualifies; otherwise the offhand is tried, and the check
        // below rejects it too if it fails.
        if (!MaidInfusion.isInfused(weapon) || !ContractCarrierData.isOwner(weapon, minecraft.f_91074_)) {
            weapon = minecraft.f_91074_.m_21206_();
        }
        if (!MaidInfusion.isInfused(weapon) || !ContractCarrierData.isOwner(weapon, minecraft.f_91074_)) return;
        String maid = ContractCarrierData.getBoundMaidUUID(weapon);
        int current = ResonanceNetwork.clientCurrent(minecraft.f_91074_, maid);
        int maximum = ResonanceNetwork.clientMaximum(minecraft.f_91074_, maid);
        // Negative current or non-positive maximum means no data, and this also keeps the division
        // below from dividing by zero.
        if (current < 0 || maximum <= 0) return;
        int width = 81;
        // The fill is proportional and rounded: current 30 of maximum 100 gives round(24.3) = 24
        // pixels out of 81.
        int filled = Math.round((float) (width * current) / maximum);
        int x = screenWidth / 2 + 10;
        // The bar sits 10 pixels right of centre and 59 above the bottom, raised further by the
        // configured offset.
        int y = screenHeight - 59 - DalnoVanConfig.RESONANCE_HUD_OFFSET_Y.get();
        ResourceLocation spiritTexture = EmbeddedSpiritApi.getHudTexture(weapon);
        if (spiritTexture != null) {
            // A 16×16 icon sits just left of the bar.
            graphics.m_280163_(spiritTexture, x - 19, y - 4, 0, 0, 16, 16, 16, 16);
        }
        // Layers drawn in order: a translucent 1-pixel border, the dark track, then the fill with
        // a lighter 2-pixel strip along its top.
        graphics.m_280509_(x - 1, y - 1, x + width + 1, y + 10, 0xCC10152B);
        graphics.m_280509_(x, y, x + width, y + 9, 0xFF293051);
        if (filled > 0) {
            graphics.m_280509_(x, y, x + filled, y + 9, 0xFF7165D8);
            graphics.m_280509_(x, y, x + filled, y + 2, 0xFFA9E7FF);
        }
        // A centred label showing current and maximum.
        graphics.m_280653_(minecraft.f_91062_,
                Component.m_237110_("maid_weapon.hud.resonance", current, maximum), x + width / 2,
                y + 1, 0xFFFFFFFF);
    }

    private MaidFavorabilityOverlay() {
    }
}
