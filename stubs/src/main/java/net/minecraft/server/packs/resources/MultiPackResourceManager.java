// Stand-in for Minecraft's MultiPackResourceManager (net.minecraft.server.packs.resources.MultiPackResourceManager):
// packs are directories or zip/jar files holding {@code <type>/<namespace>/...}; later packs override earlier ones.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class MultiPackResourceManager implements ResourceManager {
    private final String type;
    private final List<Path> packs;

    /** @param type "data" or "assets"; @param packs directories or archives, lowest priority first */
    public MultiPackResourceManager(String type, List<Path> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    /** The class path entries (directories or jars) that hold a {@code <type>/} folder. */
    public static List<Path> classPathPacks(String type) {
        List<Path> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(MultiPackResourceManager.class.getClassLoader().getResources(type))) {
                Path pack = "jar".equals(url.getProtocol())
                        ? Paths.get(((JarURLConnection) url.openConnection()).getJarFileURL().toURI())
                        : Paths.get(url.toURI()).getParent();
                if (!found.contains(pack)) found.add(pack);
            }
        } catch (IOException | URISyntaxException failure) {
            throw new IllegalStateException("Cannot list class path packs", failure);
        }
        return found;
    }

    @Override public Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        // Later packs replace earlier entries only by id; pack.mcmeta filter sections, which in
        // Minecraft hide files of lower packs, are not read.
        for (Path pack : packs) {
            if (Files.isDirectory(pack)) {
                collect(pack.resolve(type), folder, filter, found);
            } else if (Files.isRegularFile(pack)) {
                try (FileSystem zip = FileSystems.newFileSystem(pack)) {
                    collect(zip.getPath(type), folder, filter, found);
                } catch (IOException failure) {
                    throw new UncheckedIOException(failure);
                }
            }
        }
        return found;
    }

    @Override public Optional<Resource> getResource(ResourceLocation id) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            Path pack = packs.get(i);
            try {
                if (Files.isDirectory(pack)) {
                    Path file = pack.resolve(type).resolve(id.m_135827_()).resolve(id.m_135815_());
                    if (Files.isRegularFile(file)) return Optional.of(new Resource(Files.readAllBytes(file)));
                } else if (Files.isRegularFile(pack)) {
                    try (FileSystem zip = FileSystems.newFileSystem(pack)) {
                        Path file = zip.getPath(type, id.m_135827_(), id.m_135815_());
                        if (Files.isRegularFile(file)) return Optional.of(new Resource(Files.readAllBytes(file)));
                    }
                }
            } catch (IOException failure) {
                throw new UncheckedIOException(failure);
            }
        }
        return Optional.empty();
    }

    private static void collect(Path root, String folder, Predicate<ResourceLocation> filter, Map<ResourceLocation, Resource> found) {
        if (!Files.isDirectory(root)) return;
        try (Stream<Path> namespaces = Files.list(root)) {
            for (Path namespace : namespaces.toList()) {
                Path base = namespace.resolve(folder);
                if (!Files.isDirectory(base)) continue;
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path file : files.filter(Files::isRegularFile).toList()) {
                        String name = namespace.getFileName().toString().replace("/", "");
                        String path = folder + "/" + base.relativize(file).toString().replace('\\', '/');
                        ResourceLocation id = ResourceLocation.m_135820_(name + ":" + path);
                        // Reads every matching file's bytes now, unlike Minecraft, whose Resource
                        // opens the file only when asked.
                        if (id != null && filter.test(id)) found.put(id, new Resource(Files.readAllBytes(file)));
                    }
                }
            }
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }
}
