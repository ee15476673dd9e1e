package com.dalnovan.forge.api;

import com.dalnovan.forge.system.fox.FoxSpiritState;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** 武器中寄宿的灵体：身份、休眠状态与 HUD 图标。 */
public final class EmbeddedSpiritApi {
    /** Set on a carrier whose spirit sleeps; a dormant spirit grants no abilities. */
    private static final String DORMANT = "DalnoVanSpiritDormant";

    /** The carrier's active contract is embodied by the given spirit. */
    public static boolean isSpirit(ItemStack contract, String spirit) {
        // A null or blank spirit never matches, so a carrier with no stored spirit id cannot match
        // an empty query.
        return spirit != null && !spirit.isBlank() && contract.m_41782_()
                && spirit.equals(contract.m_41783_().m_128461_("DalnoVanEmbeddedSpirit"));
    }

    public static boolean isDormant(ItemStack carrier) {
        // A carrier without a tag counts as awake.
        return carrier.m_41782_() && carrier.m_41783_().m_128471_(DORMANT);
    }

    /** {@code maid_weapon:textures/gui/spirit/<path>.png} of the resident fox or embedded spirit, or null. */
    public static ResourceLocation getHudTexture(ItemStack carrier) {
        // The resident fox takes precedence; the carrier's embedded spirit id is read only when
        // the fox has none.
        String spirit = FoxSpiritState.resident(carrier).m_128461_("SpiritId");
        if (spirit.isBlank() && carrier.m_41782_()) spirit = carrier.m_41783_().m_128461_("DalnoVanEmbeddedSpirit");
        if (spirit.isBlank()) return null;
        ResourceLocation id = new ResourceLocation(spirit);
        // Only the path of the id is kept, so "x:blue" gives
        // maid_weapon:textures/gui/spirit/blue.png whatever its namespace.
        return new ResourceLocation("maid_weapon:textures/gui/spirit/" + id.m_135815_() + ".png");
    }

    private EmbeddedSpiritApi() {}
}
