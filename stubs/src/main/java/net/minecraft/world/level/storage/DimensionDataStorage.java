// Stand-in for Minecraft's DimensionDataStorage (net.minecraft.world.level.storage.DimensionDataStorage):
// SavedData by name, read from and written to {@code <dataDir>/<name>.dat} (uncompressed NBT) when a directory is given.
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public final class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataDir;

    /** @param dataDir the folder of the .dat files, or null to keep data in memory only */
    public DimensionDataStorage(Path dataDir) { this.dataDir = dataDir; }

    /** computeIfAbsent: the cached data, else loaded from its file ({@code load} gets the "data" compound), else created. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dataDir == null ? null : dataDir.resolve(name + ".dat");
            if (file != null && Files.exists(file)) {
                try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
                    data = load.apply(NbtIo.read(in).m_128469_("data"));
                } catch (IOException failure) {
                    throw new UncheckedIOException("Error loading saved data: " + name, failure);
                }
            } else {
                data = create.get();
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty entry to its file (nothing without a directory) and clears the dirty flag. */
    public void save() { m_78151_(); }

    /** save */
    public void m_78151_() {
        if (dataDir == null) return;
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            try {
                Files.createDirectories(dataDir);
                try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(dataDir.resolve(name + ".dat")))) {
                    NbtIo.write(root, out);
                }
            } catch (IOException failure) {
                throw new UncheckedIOException("Could not save data " + name, failure);
            }
            data.setDirty(false);
        });
    }
}
