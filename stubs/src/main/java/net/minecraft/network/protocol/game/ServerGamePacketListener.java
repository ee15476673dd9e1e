// Stand-in for Minecraft's ServerGamePacketListener (net.minecraft.network.protocol.game.ServerGamePacketListener): the
// server side of a player's connection; each serverbound packet's handle calls its method here.
package net.minecraft.network.protocol.game;

public interface ServerGamePacketListener {
    void handleSetCreativeModeSlot(ServerboundSetCreativeModeSlotPacket packet);

    void handleSetCarriedItem(ServerboundSetCarriedItemPacket packet);

    void handlePlayerAction(ServerboundPlayerActionPacket packet);

    void handleContainerClick(ServerboundContainerClickPacket packet);
}
