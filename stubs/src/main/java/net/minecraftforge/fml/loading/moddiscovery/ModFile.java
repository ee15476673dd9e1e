// Stand-in for FML's ModFile (net.minecraftforge.fml.loading.moddiscovery.ModFile): a class-path root (jar or directory) holding a mods.toml.
package net.minecraftforge.fml.loading.moddiscovery;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ModFile {
    private final Path filePath;
    private Path root;

    public ModFile(Path filePath) {
        this.filePath = filePath;
    }

    /** The top of the file's contents: the directory itself, or the root of the opened jar. */
    public synchronized Path root() {
        if (root == null) {
            try {
                root = Files.isDirectory(filePath) ? filePath : FileSystems.newFileSystem(filePath).getPath("/");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return root;
    }

    public Path findResource(String... path) {
        return root().resolve(String.join("/", path));
    }
}
