/*
 * Names the three kinds of command: COMMAND, RXCOMMAND and COROUTINE.
 */
package com.galtavel.commandmanager;

public enum CommandType {
    COMMAND,
    RXCOMMAND,
    COROUTINE
}
