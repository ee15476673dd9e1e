// Stand-in for Forge's RegistryObject (net.minecraftforge.registries.RegistryObject): filled when its DeferredRegister registers.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    /** Throws before RegisterEvent has run for its registry, as Forge does. */
    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }

    void set(T value) {
        this.value = value;
    }
}
