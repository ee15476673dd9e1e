// Stand-in for Forge's RegisterShadersEvent (net.minecraftforge.client.event): only what maid_weapon calls.
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.eventbus.api.Event;

/** Posted on each mod's bus on every client resource reload: core shaders are built from the reloaded assets. */
public class RegisterShadersEvent extends Event {
    private final ResourceManager resources;

    public RegisterShadersEvent(ResourceManager resources) {
        this.resources = resources;
    }

    public ResourceManager getResourceProvider() {
        return resources;
    }

    /** The shader is handed to {@code onLoaded} once built. */
    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        onLoaded.accept(shader);
    }
}
