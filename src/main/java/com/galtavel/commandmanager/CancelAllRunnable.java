/*
 * Cancels every command the tag DAO reports as unfinished, each together with its dependents. All
 * of the work runs in one database transaction, and CancelRunnable.run records whether it
 * succeeded.
 */
package com.galtavel.commandmanager;

import androidx.annotation.WorkerThread;

import java.util.List;

final class CancelAllRunnable extends CancelRunnable {

    final CommandManager manager;

    CancelAllRunnable(CommandManager manager) {
        this.manager = manager;
    }

    @Override
    @WorkerThread
    void doCancel() {
        manager.getLogger().log("GaiaCommandManager","CancelCommandRunnable for all 取消任务 开始");
        final CommandDatabase database = manager.getDatabase();
        // 读取数据库所有指令
        database.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // The ids are read inside the same transaction as the state updates that follow.
                List<String> ids = database.tagDao().getUnfinishedIds();
                for (String id : ids) {
                    cancelWithChildren(manager,id);
                }
            }
        });
        manager.getLogger().log("GaiaCommandManager","CancelCommandRunnable for all 取消任务 结束");
    }




}
