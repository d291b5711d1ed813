// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a line and runs its command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses {@code input} against the tree and runs the command of the node it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> end = walk(root, new StringReader(input), arguments, source);
        return end.getCommand().run(new CommandContext<>(source, arguments));
    }

    /**
     * Tries the usable children of {@code node} at the reader's cursor (literals first, then arguments,
     * each in registration order), backtracking when a branch fails; returns the node the line ends on.
     */
    private CommandNode<S> walk(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, S source)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        List<CommandNode<S>> children = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) if (child instanceof LiteralCommandNode) children.add(child);
        for (CommandNode<S> child : node.getChildren()) if (!(child instanceof LiteralCommandNode)) children.add(child);
        CommandSyntaxException furthest = null;
        for (CommandNode<S> child : children) {
            if (!child.canUse(source)) continue;
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
            } catch (CommandSyntaxException e) {
                // A literal that does not match is no error of its own; an argument's reason is kept.
                if (!(child instanceof LiteralCommandNode)) furthest = furthest(furthest, e);
                reader.setCursor(start);
                continue;
            }
            try {
                CommandNode<S> end = child;
                if (!reader.canRead()) {
                    if (child.getCommand() == null) throw reader.error("Unknown or incomplete command");
                } else {
                    if (reader.peek() != ' ') {
                        throw reader.error("Expected whitespace to end one argument, but found trailing data");
                    }
                    if (!reader.canRead(2)) throw reader.error("Incorrect argument for command");
                    reader.skip();
                    end = walk(child, reader, childArguments, source);
                }
                arguments.putAll(childArguments);
                return end;
            } catch (CommandSyntaxException e) {
                furthest = furthest(furthest, e);
                reader.setCursor(start);
            }
        }
        if (furthest != null) throw furthest;
        throw reader.error(node == root ? "Unknown command" : "Incorrect argument for command");
    }

    private static CommandSyntaxException furthest(CommandSyntaxException kept, CommandSyntaxException e) {
        return kept == null || e.getCursor() > kept.getCursor() ? e : kept;
    }
}
