/*
 * Base for components that share one CommandManager, stored for subclasses to use.
 */
package com.galtavel.commandmanager;

public class CommandComponent {

    final CommandManager manager;

    public CommandComponent(CommandManager manager) {
        this.manager = manager;
    }
}
