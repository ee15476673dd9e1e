// Stand-in for Forge's ForgeGui (net.minecraftforge.client.gui.overlay.ForgeGui): only what maid_weapon calls.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** The HUD: draws its overlays in order (vanilla ones are empty, mods insert theirs among them). */
public class ForgeGui {
    private final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();

    public ForgeGui() {
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) overlays.put(overlay.id(), (g, gg, p, w, h) -> {});
    }

    /** Puts an overlay right after another one (at the end when that one is unknown). */
    public void insertAfter(ResourceLocation other, ResourceLocation id, IGuiOverlay overlay) {
        List<Map.Entry<ResourceLocation, IGuiOverlay>> entries = new ArrayList<>(overlays.entrySet());
        int at = entries.size();
        for (int i = 0; i < entries.size(); i++) if (entries.get(i).getKey().equals(other)) at = i + 1;
        entries.add(at, Map.entry(id, overlay));
        overlays.clear();
        entries.forEach(e -> overlays.put(e.getKey(), e.getValue()));
    }

    public List<ResourceLocation> order() {
        return List.copyOf(overlays.keySet());
    }

    public void render(GuiGraphics graphics, float partialTick) {
        overlays.values().forEach(o -> o.render(this, graphics, partialTick, graphics.guiWidth(), graphics.guiHeight()));
    }
}
