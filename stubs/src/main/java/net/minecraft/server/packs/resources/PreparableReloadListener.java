// Stand-in for Minecraft's PreparableReloadListener (net.minecraft.server.packs.resources.PreparableReloadListener): run once per reload.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** The host calls this on every resource reload, on its own thread, with the packs then enabled. */
    void reload(ResourceManager manager);
}
