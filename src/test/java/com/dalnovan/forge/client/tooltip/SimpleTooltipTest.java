/*
 * Checks two tooltip layouts and then scans the whole mod. A plain mod item shows flavour and a
 * Shift hint, and with Shift the detail lines replace both. The Touhou Little Maid empty slab gets
 * its own lines after its name in the same pattern. Then every item in the maid_weapon namespace
 * is read in both shift states, and no line may contain a raw translation key.
 */
package com.dalnovan.forge.client.tooltip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnovan.forge.init.ModItems;
import com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleTooltipTest {
    /**
     * A fresh stack each call, so no tag state carries over between reads.
     */
    private static List<String> tooltip(Minecraft mc, Item item, boolean shift) {
        mc.shiftDown = shift;
        return Screen.getTooltipFromItem(mc, new ItemStack(item)).stream().map(Component::getString).toList();
    }

    @Test
    void flavourThenDetailsWithShift(@TempDir Path dir) {
        Minecraft mc = Main.boot(dir);
        Item vein = ModItems.FLOWING_VEIN.get();
        assertEquals(List.of("Flowing Vein", "The second vein lets it flow.", "Hold Shift for details"),
                tooltip(mc, vein, false));
        // With Shift, the flavour line and hint are gone, not joined by the details.
        assertEquals(List.of("Flowing Vein", "Use to reach resonance recovery stage 2.",
                "The stage belongs to you, for all your contracts."), tooltip(mc, vein, true));

        Item slab = TouhouLittleMaid.SMART_SLAB_EMPTY.get();
        var lines = tooltip(mc, slab, false);
        // subList(1, …) skips the slab's name, which comes from its own mod.
        assertEquals(List.of("A slab that can carry a maid's soul.", "Hold Shift for details"),
                lines.subList(1, lines.size()));
        lines = tooltip(mc, slab, true);
        assertEquals(List.of("Put it in the Maid Injector to move a maid to or from a weapon."),
                lines.subList(1, lines.size()));
        // every item of the mod: its lines read as text, no raw translation key
        for (Item item : BuiltInRegistries.f_257033_) {
            // Items of other namespaces are skipped, so only this mod's translations are checked.
            if (!BuiltInRegistries.f_257033_.m_7981_(item).m_135827_().equals("maid_weapon")) continue;
            for (boolean shift : new boolean[] {false, true}) {
                var text = tooltip(mc, item, shift);
                assertTrue(text.stream().noneMatch(line -> line.contains("maid_weapon.")), text::toString);
            }
        }
        Main.stop();
    }
}
