// Stand-in for Brigadier: command tree node builder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.ArrayList;
import java.util.List;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;

    public T then(ArgumentBuilder<S, ?> child) {
        // The list keeps duplicate children; Brigadier merges children that share a name.
        arguments.add(child);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    /** The child nodes, in the order added. */
    public List<ArgumentBuilder<S, ?>> getArguments() {
        return arguments;
    }

    protected abstract T getThis();
}
