// Stand-in for SlashBlade's SlashArtsRegistry (mods.flammpfeil.slashblade.registry.SlashArtsRegistry): the
// slashblade:slash_arts registry other mods add their arts to.
package mods.flammpfeil.slashblade.registry;

import java.util.function.Supplier;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Nothing is registered here; SlashBlade fills this registry with its own arts, such as judgement
 * cut.
 */
public final class SlashArtsRegistry {
    public static final Supplier<IForgeRegistry<SlashArts>> REGISTRY = SlashBlade.newRegistry("slash_arts");
    public static final DeferredRegister<SlashArts> SLASH_ARTS = DeferredRegister.create(REGISTRY.get().getRegistryKey(), "slashblade");

    private SlashArtsRegistry() {
    }
}
