// Stand-in for Minecraft's ServerGamePacketListenerImpl (net.minecraft.server.network.ServerGamePacketListenerImpl): marks a connected player.
package net.minecraft.server.network;

public final class ServerGamePacketListenerImpl {
}
