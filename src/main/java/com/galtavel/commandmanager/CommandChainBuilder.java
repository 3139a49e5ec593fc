package com.galtavel.commandmanager;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Builds chains of {@link Command}s and enqueues them as a group.
 */
public abstract class CommandChainBuilder {
    /**
     * Set the class of {@link Command} to enqueue
     *
     * @param commandClass the class of the {@link Command}
     * @return current builder
     */
    @NonNull
    public abstract CommandChainBuilder setCommandClass(
            @NonNull Class<? extends Command> commandClass);

    /**
     * Set the {@link Command.Builder} for the {@link Command} that should be enqueued
     *
     * @param builder the {@link Command.Builder} for the {@link Command}
     * @return current builder
     */
    @NonNull
    public abstract CommandChainBuilder addParam(@NonNull Command.Builder builder);

    /**
     * Set the list of {@link Command.Builder}s for the {@link Command}s
     * that should be enqueued.
     *
     * @param builders {@link List} of {@link Command.Builder} for constructing the
     *                  {@link Command}s
     * @return current builder
     */
    @NonNull
    public abstract CommandChainBuilder setParams(@NonNull List<Command.Builder> builders);

    /**
     * Builds the chain
     *
     * @return {@link Operation}
     */
    @NonNull
    public abstract Operation build();

    /**
     * Merging multiple chains into one
     *
     * @param commandChainBuilders the list of chains.
     * @return The current {@link CommandChainBuilder}
     */
    @NonNull
    protected abstract CommandChainBuilder merge(
            @NonNull List<CommandChainBuilder> commandChainBuilders);

    /**
     * Combines several chains into one by merging them into the first of them
     *
     * @param chainBuilders The list of {@link CommandChainBuilder}s to combine
     * @return The combined {@link CommandChainBuilder}
     */
    @NonNull
    public static CommandChainBuilder combine(@NonNull
                                              List<CommandChainBuilder> chainBuilders) {
        // The first builder gets the whole list, itself included, through merge, and whatever
        // merge returns is the result. An empty list throws IndexOutOfBoundsException from get(0),
        // and a null list throws NullPointerException.
        return chainBuilders.get(0).merge(chainBuilders);
    }
}
