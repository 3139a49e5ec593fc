/*
 * Cancels one command, found by its UUID, and everything that depends on it. The breadth-first
 * walk of cancelWithChildren runs in a single database transaction.
 */
package com.galtavel.commandmanager;

import androidx.annotation.WorkerThread;

import java.util.UUID;

final class CancelByIdRunnable extends CancelRunnable {

    final CommandManager manager;

    final UUID id;

    CancelByIdRunnable(CommandManager manager, UUID id) {
        this.manager = manager;
        this.id = id;
    }

    @Override
    @WorkerThread
    void doCancel() {
        manager.getLogger().log("GaiaCommandManager","CancelCommandRunnable for id 取消任务 开始");
        manager.getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                // The UUID is passed in string form because cancelWithChildren and the DAO lookups
                // it makes take string ids.
                cancelWithChildren(manager,id.toString());
            }
        });
        manager.getLogger().log("GaiaCommandManager","CancelCommandRunnable for id 取消任务 结束");
    }
}
