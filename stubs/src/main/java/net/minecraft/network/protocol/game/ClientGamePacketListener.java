// Stand-in for Minecraft's ClientGamePacketListener (net.minecraft.network.protocol.game.ClientGamePacketListener): the client's game listener.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
