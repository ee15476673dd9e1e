// Stand-in for Minecraft's ShaderInstance (net.minecraft.client.renderer.ShaderInstance): only what maid_weapon calls.
package net.minecraft.client.renderer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** A core shader by name; built from {@code shaders/core/<name>.json}, whose vertex and fragment programs must exist. */
public record ShaderInstance(String name) {
    public ShaderInstance(ResourceManager resources, ResourceLocation id, VertexFormat format) throws IOException {
        this(load(resources, id, format));
    }

    /**
     * Unlike Minecraft, which compiles and links the GLSL programs, this only reads the JSON,
     * checks that the named vertex and fragment files exist and that the attribute count matches
     * the format, and keeps just the id string.
     */
    private static String load(ResourceManager resources, ResourceLocation id, VertexFormat format) throws IOException {
        JsonObject json;
        try (Reader reader = open(resources, id.m_135827_(), id.m_135815_() + ".json").openAsReader()) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException malformed) {
            throw new IOException("Invalid shader " + id, malformed);
        }
        for (String[] program : new String[][] {{"vertex", ".vsh"}, {"fragment", ".fsh"}}) {
            if (!json.has(program[0])) throw new IOException("Shader " + id + " names no " + program[0] + " program");
            ResourceLocation file = new ResourceLocation(json.get(program[0]).getAsString());
            open(resources, file.m_135827_(), file.m_135815_() + program[1]);
        }
        if (json.has("attributes") && json.getAsJsonArray("attributes").size() != format.elements().size()) {
            throw new IOException("Shader " + id + " attributes do not match its vertex format");
        }
        return id.toString();
    }

    private static net.minecraft.server.packs.resources.Resource open(ResourceManager resources, String namespace, String path)
            throws IOException {
        ResourceLocation file = new ResourceLocation(namespace, "shaders/core/" + path);
        return resources.getResource(file).orElseThrow(() -> new FileNotFoundException(file.toString()));
    }

    @Override
    public String toString() {
        return name;
    }
}
