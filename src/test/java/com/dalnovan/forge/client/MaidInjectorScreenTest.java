/*
 * Boots a client, injects a slab into a maid sword with the MaidInjectorTest helpers and renders
 * one frame. It finds the injector panel by its fill color and checks that the panel is centred.
 */
package com.dalnovan.forge.client;

import static com.dalnovan.forge.menu.MaidInjectorTest.inject;
import static com.dalnovan.forge.menu.MaidInjectorTest.slab;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import com.dalnovan.forge.init.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MaidInjectorScreenTest {
    @Test
    void theClientShowsTheInjectorScreenWithItsPanelInTheMiddle(@TempDir Path dir) {
        Minecraft mc = Main.boot(dir);
        var owner = mc.gameMode.serverPlayer();
        inject(owner, new ItemStack(ModItems.MAID_SWORD.get()), slab(owner));
        var panel = mc.renderFrame(0.0F).drawn().stream().filter(d -> d.color() == 0xFFC6C6C6).findFirst().orElseThrow();
        // A 176×166 panel is centred with integer division: on a GUI 427 wide, (427 − 176) / 2 =
        // 125, with the half dropped.
        assertEquals((Minecraft.GUI_WIDTH - 176) / 2, panel.x());
        assertEquals((Minecraft.GUI_HEIGHT - 166) / 2, panel.y());
        Main.stop();
    }
}
