/*
 * Cancels all commands whose ids the tag DAO returns for a given name, each with its dependents,
 * within one database transaction.
 */
package com.galtavel.commandmanager;

import androidx.annotation.WorkerThread;

import java.util.List;

final class CancelByNameRunnable extends CancelRunnable {

    final CommandManager manager;

    final String name;

    CancelByNameRunnable(CommandManager manager, String name) {
        this.manager = manager;
        this.name = name;
    }

    @Override
    @WorkerThread
    void doCancel() {
        manager.getLogger().log("GaiaCommandManager","CancelCommandRunnable for name 取消任务 开始");
        final CommandDatabase database = manager.getDatabase();
        database.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // An empty list leaves the loop idle, so doCancel still ends normally and run
                // records success.
                List<String> ids = database.tagDao().getIdsByName(name);
                // Ids are handled one after another, with nothing shared between walks, so a
                // dependent shared by two matches is visited again on the second walk.
                for (String id : ids) {
                    cancelWithChildren(manager, id);
                }
            }
        });
        manager.getLogger().log("GaiaCommandManager","CancelCommandRunnable for name 取消任务 结束");
    }
}
