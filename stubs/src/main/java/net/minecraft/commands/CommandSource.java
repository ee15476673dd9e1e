// Stand-in for Minecraft's CommandSource (net.minecraft.commands.CommandSource): where command replies go.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);
}
