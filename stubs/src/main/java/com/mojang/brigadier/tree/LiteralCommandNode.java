// Stand-in for Brigadier's LiteralCommandNode: a fixed word of the command line.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() { return literal; }

    @Override
    public String getName() { return literal; }

    /**
     * A match stores nothing and, unlike Brigadier, records no node or range on a context.
     */
    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int end = reader.getCursor() + literal.length();
        String line = reader.getString();
        if (!line.startsWith(literal, reader.getCursor()) || end < line.length() && line.charAt(end) != ' ') {
            throw reader.error("Expected literal " + literal);
        }
        reader.setCursor(end);
    }
}
