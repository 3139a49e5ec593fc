/*
 * Cancels each command with a given tag, along with its dependents. It looks up the matching ids
 * and walks them all in one database transaction.
 */
package com.galtavel.commandmanager;

import androidx.annotation.WorkerThread;

import java.util.List;

final class CancelByTagRunnable extends CancelRunnable {

    final CommandManager manager;

    final String tag;

    CancelByTagRunnable(CommandManager manager, String tag) {
        this.manager = manager;
        this.tag = tag;
    }

    @Override
    @WorkerThread
    void doCancel() {
        manager.getLogger().log("GaiaCommandManager","CancelCommandRunnable for tag 取消任务 开始");
        final CommandDatabase database = manager.getDatabase();
        database.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // Command.Builder always adds the worker class name to its tag set, so a fully
                // qualified class name is a possible tag value here.
                List<String> ids = database.tagDao().getIdsByTag(tag);
                for (String id : ids) {
                    cancelWithChildren(manager,id);
                }
            }
        });
        manager.getLogger().log("GaiaCommandManager","CancelCommandRunnable for tag 取消任务 结束");
    }
}
