// Stand-in for FML's ModList (net.minecraftforge.fml.ModList): one container per mod in LoadingModList.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import net.minecraftforge.fml.loading.LoadingModList;
import net.minecraftforge.forgespi.language.ModFileScanData;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

public final class ModList {
    private static ModList instance;
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();
    private List<ModFileScanData> scanData;

    private ModList() {
        for (ModFileInfo file : LoadingModList.get().getModFiles()) {
            for (ModInfo mod : file.getMods()) containers.putIfAbsent(mod.getModId(), new ModContainer(mod));
        }
    }

    /**
     * Builds the list from LoadingModList on the first call; Forge's get only returns the list FML
     * made while loading mods, and null before that.
     */
    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public boolean isLoaded(String modId) {
        return containers.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    /** What each mod file's classes are annotated with. */
    public List<ModFileScanData> getAllScanData() {
        if (scanData == null) scanData = LoadingModList.get().getModFiles().stream()
                .map(file -> new ModFileScanData(file.getFile().root())).toList();
        return scanData;
    }

    public void forEachModContainer(BiConsumer<String, ModContainer> action) {
        containers.forEach(action);
    }
}
