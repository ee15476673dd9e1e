// Stand-in for Minecraft's Resource (net.minecraft.server.packs.resources.Resource): one file of a pack, read eagerly.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Resource {
    private final byte[] data;

    public Resource(byte[] data) { this.data = data; }

    /**
     * Declares no IOException, unlike the real open.
     */
    public InputStream open() { return new ByteArrayInputStream(data); }

    public BufferedReader openAsReader() { return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8)); }
}
