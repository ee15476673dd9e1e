// Stand-in for Forge's Capability (net.minecraftforge.common.capabilities.Capability): a named key for data an object provides.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;

    public Capability(String name) { this.name = name; }

    public String getName() { return name; }

    @Override public String toString() { return "Capability[" + name + "]"; }
}
