// Stand-in for Minecraft's SimpleJsonResourceReloadListener (net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener).
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final ProfilerFiller PROFILER = new ProfilerFiller() { };
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** Reads {@code <ns>/<directory>/**.json} into ids {@code ns:path-without-.json} and hands them to apply. */
    @Override public void reload(ResourceManager manager) {
        Map<ResourceLocation, JsonElement> files = new HashMap<>();
        manager.listResources(directory, id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            ResourceLocation id = fileId(file, directory);
            try (Reader reader = resource.openAsReader()) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                // A repeated id keeps the later file here, whereas Minecraft throws an
                // IllegalStateException on a duplicate data file.
                if (json != null) files.put(id, json);
            } catch (Exception invalid) {
                LogUtils.getLogger().error("Couldn't parse data file {} from {}", id, file, invalid);
            }
        });
        // apply runs at once on the calling thread, unlike Minecraft, which prepares on a
        // background executor and applies afterwards on the game thread.
        apply(files, manager, PROFILER);
    }

    /** {@code ns:<directory>/<path>.json} → {@code ns:<path>}. */
    public static ResourceLocation fileId(ResourceLocation file, String directory) {
        String path = file.m_135815_();
        return new ResourceLocation(file.m_135827_(), path.substring(directory.length() + 1, path.length() - ".json".length()));
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler);
}
