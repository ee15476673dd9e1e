// Stand-in for Minecraft's EntityArgument (net.minecraft.commands.arguments.EntityArgument): a player argument, given as
// "@s" (the one running the command) or a player's UUID; players have no names in this host.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {}

    /** player */
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    /** getPlayer: the connected player the argument names. */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        if (selector.equals("@s")) {
            if (source.getEntity() instanceof ServerPlayer self) return self;
        } else {
            try {
                ServerPlayer player = source.getServer().getPlayerList().m_11259_(UUID.fromString(selector));
                if (player != null) return player;
            } catch (IllegalArgumentException notUuid) {
                // not a player's UUID
            }
        }
        throw new CommandSyntaxException("No player was found");
    }

    @Override public String parse(StringReader reader) throws CommandSyntaxException {
        String selector = reader.readUnquotedString();
        if (selector.isEmpty()) throw new CommandSyntaxException("Expected a player");
        return selector;
    }
}
