/*
 * Removes SlashBlade from the loaded mod list before the server starts and checks that the shrine
 * then gives no stub on the same flat ground above sea level that places it in
 * ShinkitsuShrineTest.
 */
package com.dalnovan.forge.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalnovan.ModTestServer;

import java.nio.file.Path;
import java.util.Optional;

import net.minecraftforge.fml.loading.LoadingModList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Its own class: the mod list is read once per JVM, here without SlashBlade. */
class ShinkitsuShrineWithoutSlashBladeTest {
    @Test
    void noShrineWithoutSlashBlade(@TempDir Path dir) {
        // The removal has to happen before the server starts.
        LoadingModList.get().getModFiles().forEach(file -> file.getMods().removeIf(mod -> mod.getModId().equals("slashblade")));
        var server = ModTestServer.start(dir);
        assertEquals(Optional.empty(), ShinkitsuShrineTest.find(server, (x, z) -> 70, 63));
        server.stopServer();
    }
}
