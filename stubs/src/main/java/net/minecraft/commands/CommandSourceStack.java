// Stand-in for Minecraft's CommandSourceStack (net.minecraft.commands.CommandSourceStack): only what maid_weapon calls.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public final class CommandSourceStack implements SharedSuggestionProvider {
    private final CommandSource source;
    private final int permissionLevel;
    private final MinecraftServer server;
    private final Entity entity;

    /** @param entity the entity running the command, or null for the console */
    public CommandSourceStack(CommandSource source, int permissionLevel, MinecraftServer server, Entity entity) {
        this.source = source;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.entity = entity;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public MinecraftServer getServer() { return server; }

    public Entity getEntity() { return entity; }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { source.sendSystemMessage(message.get()); }

    /**
     * Always passes the message to the source; in Minecraft it is dropped when the source is
     * silent or does not accept failures, and it is shown in red.
     */
    public void sendFailure(Component message) { source.sendSystemMessage(message); }

    /** sendFailure */
    public void m_81352_(Component message) { sendFailure(message); }

    /** getTextName: the running entity's UUID, "Server" for the console. */
    public String m_81368_() { return entity == null ? "Server" : entity.m_20149_(); }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }
}
