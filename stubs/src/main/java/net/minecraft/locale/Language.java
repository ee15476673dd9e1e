// Stand-in for Minecraft's Language (net.minecraft.locale.Language): en_us from every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;

public final class Language {
    private static Language instance;
    private final Map<String, String> table;

    private Language(Map<String, String> table) { this.table = table; }

    /**
     * Built once on first call from each namespace's en_us file and never rebuilt, whereas
     * Minecraft's client replaces the instance when the language changes.
     */
    public static synchronized Language getInstance() {
        if (instance == null) {
            Map<String, String> table = new HashMap<>();
            var packs = MultiPackResourceManager.classPathPacks("assets");
            for (Resource file : new MultiPackResourceManager("assets", packs)
                    .listResources("lang", id -> id.m_135815_().equals("lang/en_us.json")).values()) {
                try (Reader reader = file.openAsReader()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    json.entrySet().forEach(entry -> table.put(entry.getKey(), entry.getValue().getAsString()));
                } catch (IOException failure) {
                    throw new UncheckedIOException(failure);
                }
            }
            instance = new Language(table);
        }
        return instance;
    }

    public String getOrDefault(String key) { return table.getOrDefault(key, key); }
}
