/*
 * Boots a dedicated server in an empty directory, so no file overrides anything. Checks the mod's
 * reported version, the ordered types of its config specs, one default from each of several
 * configs, and that an unknown command yields output naming it.
 */
package com.dalnovan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.stream.Collectors;

import com.dalnovan.common.AkatsukiDomainConfig;
import com.dalnovan.common.BlackFoxServerConfig;
import com.dalnovan.common.ContractVoiceClientConfig;
import com.dalnovan.common.SoulDamageConfig;

import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModStartTest {
    @Test
    void modLoadsWithItsConfigsAtTheirDefaults(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var mod = ModList.get().getModContainerById("maid_weapon").orElseThrow();
        assertEquals("1.1.1", mod.getModInfo().getVersion().toString());
        // Eight entries in a fixed sequence, so adding, removing or reordering a config spec
        // changes this string.
        assertEquals("SERVER,CLIENT,SERVER,CLIENT,CLIENT,SERVER,COMMON,SERVER",
                mod.getConfigs().stream().map(c -> c.getType().name()).collect(Collectors.joining(",")));
        assertEquals(9.0, AkatsukiDomainConfig.RADIUS.get());
        assertEquals(1, AkatsukiDomainConfig.QUALITY.get());
        assertEquals(400.0, BlackFoxServerConfig.MAX_HEALTH.get());
        assertEquals(0.60, ContractVoiceClientConfig.VOLUME.get());
        assertEquals(SoulDamageConfig.Strategy.AGGRESSIVE, SoulDamageConfig.STRATEGY.get());
        // Shows the server still answers commands after loading; the reply only has to mention the
        // bad command.
        assertTrue(server.runCommand("nosuchcommand").contains("nosuchcommand"));
        server.stopServer();
    }
}
