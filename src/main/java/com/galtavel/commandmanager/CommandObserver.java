/*
 * Component for observing a command's execution state by UUID through a CommandListener, built on
 * the shared manager.
 */
package com.galtavel.commandmanager;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * 命令监听器
 */
public class CommandObserver extends CommandComponent{

    LiveCommandQuery liveQuery;

    public CommandObserver(CommandManager manager) {
        super(manager);
    }

    //todo:观察命令执行状态
    public void observeCommand(@NonNull UUID id, @NonNull CommandListener listener) {
    }

    //todo:返回命令执行状态
    public interface CommandListener {

    }
}
