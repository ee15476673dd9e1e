// Stand-in for Minecraft's StructureTemplateManager (net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager):
// reads templates from data/<ns>/structures/<path>.nbt (gzip-compressed NBT) of the data packs, once each.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class StructureTemplateManager {
    private final ResourceManager resources;
    private final Map<ResourceLocation, StructureTemplate> templates = new HashMap<>();

    public StructureTemplateManager(ResourceManager resources) {
        this.resources = resources;
    }

    /** The template of that id; an empty one when no pack has its file. */
    public StructureTemplate getOrCreate(ResourceLocation id) {
        return templates.computeIfAbsent(id, key -> {
            ResourceLocation file = new ResourceLocation(key.m_135827_(), "structures/" + key.m_135815_() + ".nbt");
            StructureTemplate template = new StructureTemplate();
            Resource resource = resources.listResources("structures", file::equals).get(file);
            if (resource != null) {
                try (DataInputStream in = new DataInputStream(new GZIPInputStream(resource.open()))) {
                    template.load(NbtIo.read(in));
                } catch (IOException e) {
                    // An unreadable file throws here, whereas Minecraft logs it and treats the
                    // template as absent; since computeIfAbsent then stores nothing, the next call
                    // reads the file again.
                    throw new UncheckedIOException(e);
                }
            }
            return template;
        });
    }
}
