/*
 * Checks that both config files are read from disk at server boot. Before start, the test writes
 * the common config under config/ and the contract rules under the world's serverconfig folder. It
 * then asserts that values from the files are applied, that an out-of-range value falls back, and
 * that keys absent from the file keep their defaults.
 */
package com.dalnovan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.dalnovan.common.ContractRulesConfig;
import com.dalnovan.common.DalnoVanConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFilesTest {
    private static void write(Path file, String toml) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, toml);
    }

    @Test
    void configsAreReadFromTheirFilesKeepingDefaultsAndRanges(@TempDir Path dir) throws IOException {
        write(dir.resolve("config/maid_weapon-common.toml"),
                "[hud]\nshowResonanceHud = false\nresonanceHudOffsetY = 999\n[resonance]\nstoredRecovery = 3\n");
        write(dir.resolve("world/serverconfig/maid_weapon-contract-rules.toml"),
                "maxResonance = 250\n[levels.level2]\nmode = \"tier\"\ntier = 3\n");
        var server = ModTestServer.start(dir);
        assertFalse(DalnoVanConfig.SHOW_RESONANCE_HUD.get());
        assertEquals(0, DalnoVanConfig.RESONANCE_HUD_OFFSET_Y.get());
        assertEquals(3.0, DalnoVanConfig.RESONANCE_STORED_RECOVERY.get());
        assertEquals(250, ContractRulesConfig.MAX_RESONANCE.get());
        assertEquals("tier", ContractRulesConfig.LEVELS[2].mode().get());
        assertEquals(3, ContractRulesConfig.LEVELS[2].tier().get());
        // The file defines only level2, so level 3 keeps its "default" mode.
        assertEquals("default", ContractRulesConfig.LEVELS[3].mode().get());
        server.stopServer();
    }
}
