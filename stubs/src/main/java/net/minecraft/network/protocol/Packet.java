// Stand-in for Minecraft's Packet (net.minecraft.network.protocol.Packet): a message to a listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
