// Stand-in for FML's ModFileInfo (net.minecraftforge.fml.loading.moddiscovery.ModFileInfo): a mods.toml and the mods it lists.
package net.minecraftforge.fml.loading.moddiscovery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ModFileInfo {
    private final ModFile file;
    private final List<ModInfo> mods = new ArrayList<>();
    private final List<String> mixinConfigs = new ArrayList<>();

    /** Reads the [[mods]] tables (modId, version, displayName) and the [[mixins]] configs of a mods.toml's text. */
    public ModFileInfo(ModFile file, String toml) {
        this.file = file;
        List<Map<String, String>> tables = new ArrayList<>();
        List<Map<String, String>> mixins = new ArrayList<>();
        Map<String, String> table = null;
        String multiline = null;
        for (String raw : toml.split("\\R")) {
            String line = raw.strip();
            if (multiline != null) {
                if (line.contains(multiline)) multiline = null;
                continue;
            }
            if (line.startsWith("[")) {
                table = line.equals("[[mods]]") || line.equals("[[mixins]]") ? new LinkedHashMap<>() : null;
                if (table != null) (line.equals("[[mods]]") ? tables : mixins).add(table);
                continue;
            }
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0) continue;
            String value = line.substring(eq + 1).strip();
            for (String quotes : new String[] {"'''", "\"\"\""}) {
                if (value.startsWith(quotes) && value.indexOf(quotes, 3) < 0) multiline = quotes;
            }
            // Only double-quoted values on a single line are kept, cut at the next quote;
            // single-quoted strings, numbers and inline tables, which FML's TOML parser reads, are
            // dropped here.
            if (table != null && value.startsWith("\"") && multiline == null)
                table.put(line.substring(0, eq).strip(), value.substring(1, value.indexOf('"', 1)));
        }
        for (Map<String, String> mod : tables) {
            // A [[mods]] table with no modId gives a mod whose id is null here, whereas FML
            // rejects such a file.
            String id = mod.get("modId");
            mods.add(new ModInfo(this, id, mod.getOrDefault("version", "1"), mod.getOrDefault("displayName", id)));
        }
        for (Map<String, String> mixin : mixins) if (mixin.containsKey("config")) mixinConfigs.add(mixin.get("config"));
    }

    public List<ModInfo> getMods() {
        return mods;
    }

    /** The mixin config files its [[mixins]] entries name, applied by the host's Mixin agent. */
    public List<String> getMixinConfigs() {
        return mixinConfigs;
    }

    public ModFile getFile() {
        return file;
    }
}
