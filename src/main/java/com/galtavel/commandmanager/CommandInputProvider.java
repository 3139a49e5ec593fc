package com.galtavel.commandmanager;

import java.util.ArrayList;

/**
 * Supplies {@link Command.Builder}s for {@link Command}s that require input.
 */
public interface CommandInputProvider {
    /**
     * Gets a list of {@link Command.Builder} for commands that require input.
     *
     * @return An {@link ArrayList} of {@link Command.Builder}
     */
    ArrayList<Command.Builder> getParams();

    /**
     * Gets a list of lists of {@link Command.Builder} for commands that require input.
     *
     * @return An {@link ArrayList} of {@link ArrayList}s of {@link Command.Builder}
     */
    ArrayList<ArrayList<Command.Builder>> getParamGroups();
}
