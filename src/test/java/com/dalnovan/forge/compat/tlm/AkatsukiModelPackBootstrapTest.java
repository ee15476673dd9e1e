/*
 * Checks the bootstrap that copies the bundled Akatsuki model pack into the tlm_custom_pack folder
 * as contract-akatsuki-1.0.0.zip. A mod start writes a byte-for-byte copy of the bundled resource,
 * and a later install leaves that copy as it is. When another archive already declares the model,
 * or the target name is taken by a file that is not the bundled pack, the install writes nothing
 * and leaves no backup. Backups are spotted by their ".contract-akatsuki-original-" file-name
 * prefix.
 */
package com.dalnovan.forge.compat.tlm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.dalnovan.ModTestServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AkatsukiModelPackBootstrapTest {
    private static byte[] bundled() throws Exception {
        // Reads the pack from the classpath resource that the bootstrap installs, as the expected
        // bytes.
        try (var in = AkatsukiModelPackBootstrap.class.getResourceAsStream(AkatsukiModelPackBootstrap.RESOURCE)) {
            return in.readAllBytes();
        }
    }

    private static long backups(Path packs) throws Exception {
        try (var files = Files.list(packs)) {
            // Counts hidden backup files by prefix; each test expects none.
            return files.filter(f -> f.getFileName().toString().startsWith(".contract-akatsuki-original-")).count();
        }
    }

    @Test
    void modStartInstallsTheBundledPackAndTheNextStartLeavesTheSameCopyAlone(@TempDir Path dir) throws Exception {
        // Starting and stopping the server is enough to run the install, since the file is checked
        // right after.
        ModTestServer.start(dir).stopServer();
        var packs = dir.resolve("tlm_custom_pack");
        var target = packs.resolve("contract-akatsuki-1.0.0.zip");
        assertArrayEquals(bundled(), Files.readAllBytes(target));

        // A second install over an identical copy must neither rewrite it nor make a backup.
        AkatsukiModelPackBootstrap.install(packs);
        assertArrayEquals(bundled(), Files.readAllBytes(target));
        assertEquals(0, backups(packs));
    }

    @Test
    void foreignPackWithTheModelIsLeftAlone(@TempDir Path packs) throws Exception {
        // Builds a foreign zip whose maid_model.json declares the model id
        // akatsuki_winefox:akatsuki.
        try (var zip = new ZipOutputStream(new FileOutputStream(packs.resolve("my-akatsuki.zip").toFile()))) {
            zip.putNextEntry(new ZipEntry("assets/akatsuki_winefox/maid_model.json"));
            zip.write("{\"model_list\":[{\"model_id\":\"akatsuki_winefox:akatsuki\"}]}".getBytes());
        }
        AkatsukiModelPackBootstrap.install(packs);
        // With that model already provided by another pack, nothing is installed.
        assertFalse(Files.exists(packs.resolve("contract-akatsuki-1.0.0.zip")));

        // With the foreign pack gone, a non-pack file under the target name must be kept unchanged
        // rather than replaced or backed up.
        Files.writeString(packs.resolve("contract-akatsuki-1.0.0.zip"), "someone else's archive");
        Files.delete(packs.resolve("my-akatsuki.zip"));
        AkatsukiModelPackBootstrap.install(packs);
        assertEquals("someone else's archive", Files.readString(packs.resolve("contract-akatsuki-1.0.0.zip")));
        assertEquals(0, backups(packs));
    }
}
