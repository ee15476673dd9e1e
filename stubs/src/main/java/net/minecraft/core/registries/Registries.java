// Stand-in for Minecraft's Registries (net.minecraft.core.registries.Registries): the registry keys the host uses.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

public final class Registries {
    public static final ResourceKey<?> DIMENSION = ResourceKey.<Level>createRegistryKey(new ResourceLocation("dimension"));
    public static final ResourceKey<?> DAMAGE_TYPE = ResourceKey.<DamageType>createRegistryKey(new ResourceLocation("damage_type"));

    private Registries() {
    }
}
