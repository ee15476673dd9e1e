// Stand-in for Minecraft's ResourceManagerReloadListener (net.minecraft.server.packs.resources.ResourceManagerReloadListener): a one-step reload listener.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    /** onResourceManagerReload */
    void m_6213_(ResourceManager manager);

    /**
     * Runs at once on the caller's thread; the real reload takes a barrier and executors and
     * returns a future.
     */
    @Override default void reload(ResourceManager manager) { m_6213_(manager); }
}
