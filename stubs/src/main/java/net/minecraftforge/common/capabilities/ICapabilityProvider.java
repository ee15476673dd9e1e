// Stand-in for Forge's ICapabilityProvider (net.minecraftforge.common.capabilities.ICapabilityProvider): answers capability lookups.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public interface ICapabilityProvider {
    <T> LazyOptional<T> getCapability(Capability<T> capability);
}
