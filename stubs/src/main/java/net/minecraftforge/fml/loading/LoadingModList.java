// Stand-in for FML's LoadingModList (net.minecraftforge.fml.loading.LoadingModList): every META-INF/mods.toml on the class path.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraftforge.fml.loading.moddiscovery.ModFile;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

public final class LoadingModList {
    private static LoadingModList instance;
    private final List<ModFileInfo> files = new ArrayList<>();

    private LoadingModList() {
        try {
            for (URL url : Collections.list(LoadingModList.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                URI uri = url.toURI();
                Path root;
                if (uri.getScheme().equals("jar")) {
                    String jar = uri.getRawSchemeSpecificPart();
                    root = Path.of(URI.create(jar.substring(0, jar.indexOf("!/"))));
                } else {
                    root = Path.of(uri).getParent().getParent();
                }
                try (InputStream in = url.openStream()) {
                    files.add(new ModFileInfo(new ModFile(root), new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Found on first use, before any mod is built (mixin plugins ask early). */
    public static synchronized LoadingModList get() {
        // This stub builds the list on the first call by scanning the class path, whereas FML's
        // get() returns the list its mod discovery has already built and gives null before that.
        if (instance == null) instance = new LoadingModList();
        return instance;
    }

    public List<ModFileInfo> getModFiles() {
        return files;
    }

    public ModFileInfo getModFileById(String modId) {
        for (ModFileInfo file : files) {
            for (ModInfo mod : file.getMods()) {
                if (mod.getModId().equals(modId)) return file;
            }
        }
        return null;
    }
}
