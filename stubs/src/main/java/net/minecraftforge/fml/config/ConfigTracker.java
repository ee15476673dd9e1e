// Stand-in for FML's ConfigTracker (net.minecraftforge.fml.config.ConfigTracker): reads the registered configs of one type
// from their .toml files (night-config), as FML does at load (COMMON, CLIENT) and at server start (SERVER).
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.ModList;

public final class ConfigTracker {
    private ConfigTracker() {
    }

    /** Each config of the type whose file {@code <dir>/<file name>} exists takes the values that file sets. */
    public static void loadConfigs(ModConfig.Type type, Path dir) {
        ModList.get().forEachModContainer((id, container) -> {
            for (ModConfig config : container.getConfigs()) {
                Path file = dir.resolve(config.getFileName());
                if (config.getType() != type || !Files.isRegularFile(file)) continue;
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    config.getSpec().load(new TomlParser().parse(reader));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
    }
}
