/*
 * Checks whether a model id is listed in the fox pack's metadata by opening the zip in the game
 * directory each time it is asked; there is no caching. Any missing file, missing entry, oversize
 * metadata or read or parse failure gives false. Failures are logged once under the key
 * "fox-model-pack".
 */
package com.dalnovan.forge.compat.fox;

import com.dalnovan.forge.compat.CompatDiagnostics;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * 狐灵女仆的模型包：与晓共用的狐包 {@code tlm_custom_pack/contract-blade-fox-1.0.0.zip}，
 * 其 {@code assets/contract_fox/maid_model.json} 的 model_list 列出已注册的模型。
 */
public final class FoxModelPackBootstrap {
    public static final String PACK = "contract-blade-fox-1.0.0.zip";
    private static final String METADATA = "assets/contract_fox/maid_model.json";
    /**
     * 65536 bytes. Metadata larger than this is refused rather than parsed.
     */
    private static final int METADATA_LIMIT = 64 * 1024;

    /** The model id is in the installed fox pack's model list. */
    public static boolean isRegistered(String model) {
        Path pack = FMLPaths.GAMEDIR.get().resolve("tlm_custom_pack").resolve(PACK);
        if (!Files.isRegularFile(pack)) return false;
        try (ZipFile zip = new ZipFile(pack.toFile())) {
            ZipEntry entry = zip.getEntry(METADATA);
            if (entry == null) return false;
            try (InputStream input = zip.getInputStream(entry)) {
                // Reads one byte past the limit so that oversize input shows up: a 70000-byte file
                // yields 65537 bytes, which is over the limit, so the result is false.
                byte[] bytes = input.readNBytes(METADATA_LIMIT + 1);
                if (bytes.length > METADATA_LIMIT) return false;
                // Malformed JSON, a missing model_list, a non-object entry or an entry without
                // model_id throws a RuntimeException, which the catch turns into false.
                for (JsonElement candidate : JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("model_list")) {
                    if (model.equals(candidate.getAsJsonObject().get("model_id").getAsString())) return true;
                }
                return false;
            }
        } catch (IOException | RuntimeException failure) {
            CompatDiagnostics.warnOnce("fox-model-pack", failure);
            return false;
        }
    }

    private FoxModelPackBootstrap() {}
}
