// Stand-in for Brigadier: command tree and dispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    /** Adds a root command; a later one with the same literal replaces it. */
    public void register(LiteralArgumentBuilder<S> command) {
        // Brigadier merges a re-registered literal into the existing node rather than replacing
        // it.
        roots.put(command.getLiteral(), command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // Brigadier itself neither strips a leading slash nor trims; Minecraft strips the slash
        // before dispatching.
        String line = input.startsWith("/") ? input.substring(1) : input;
        line = line.trim();
        if (line.isEmpty()) {
            throw unknown();
        }
        String[] words = line.split(" +");
        ArgumentBuilder<S, ?> node = roots.get(words[0]);
        if (node == null) {
            throw unknown();
        }
        Map<String, Object> parsed = new HashMap<>();
        for (int i = 1; i < words.length; i++) {
            node = child(node.getArguments(), words[i], parsed);
        }
        if (node.getCommand() == null) {
            throw unknown();
        }
        return node.getCommand().run(new CommandContext<>(source, parsed));
    }

    /** The child matching the word: literals first, then the first argument node. */
    private ArgumentBuilder<S, ?> child(List<ArgumentBuilder<S, ?>> children, String word,
            Map<String, Object> parsed) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> c : children) {
            if (c instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) {
                return c;
            }
        }
        for (ArgumentBuilder<S, ?> c : children) {
            if (c instanceof RequiredArgumentBuilder<?, ?> argument) {
                // Each argument reads exactly one word here, whereas Brigadier's argument types
                // read from a StringReader and may consume several words.
                parsed.put(argument.getName(), argument.getType().parse(word));
                return c;
            }
        }
        throw unknown();
    }

    private static CommandSyntaxException unknown() {
        return new CommandSyntaxException("Unknown or incomplete command");
    }
}
