// Stand-in for Brigadier's CommandDispatcher (com.mojang.brigadier.CommandDispatcher): parses and runs command trees.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node now under the root, which after a merge is the earlier node of that
        // name. Brigadier returns the node just built.
        return root.getChild(node.getName());
    }

    public CommandNode<S> getRoot() { return root; }

    /** Parses the whole line (no leading slash) and runs the command of the node it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = parse(root, new StringReader(input), source, arguments);
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The node the input ends on, with its arguments; null when a word matches no usable child. */
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!reader.canRead()) return node;
        if (node != root) {
            if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
            reader.setCursor(reader.getCursor() + 1);
        }
        int start = reader.getCursor();
        CommandNode<S> literal = node.getChild(reader.readUnquotedString());
        List<CommandNode<S>> candidates = literal != null && literal.getType() == null ? List.of(literal)
                : node.getChildren().stream().filter(child -> child.getType() != null).toList();
        CommandSyntaxException failure = null;
        // The first usable candidate whose subtree parses wins here. Brigadier parses every
        // candidate and keeps the one that reads the input furthest with the fewest errors.
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> parsed = new HashMap<>(arguments);
            try {
                if (child.getType() == null) reader.readUnquotedString();
                else parsed.put(child.getName(), child.getType().parse(reader));
                CommandNode<S> end = parse(child, reader, source, parsed);
                if (end != null) {
                    arguments.putAll(parsed);
                    return end;
                }
            } catch (CommandSyntaxException invalid) {
                if (failure == null) failure = invalid;
            }
        }
        if (failure != null) throw failure;
        return null;
    }
}
