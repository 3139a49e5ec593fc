/*
 * Moves up to queueLimit schedulable specs from the database into the manager's in-memory command
 * queue, marking each one COMING_WORK first. The state change for the whole batch is written in
 * one transaction, and the specs reach the queue only after that transaction returns.
 */
package com.galtavel.commandmanager;

import com.galtavel.commandmanager.dao.CommandSpec;

import java.util.List;

/**
 * 关联数据库指定任务队列
 */
// 任务队列入队
public class PriorityQueueFiller implements Runnable {

    CommandManager manager;
    /**
     * Limit on number of Commands to fill from.
     */
    int queueLimit=50;

    public PriorityQueueFiller(CommandManager manager){
        this.manager=manager;
    }

    @Override
    public void run() {
        manager.getLogger().log("GaiaCommandManager","PriorityBlockingQueue 开始入队()");
        final CommandDatabase database = manager.getDatabase();

        // 直接抽取指定的任务
        final List<CommandSpec> specs = database.tagDao().getSchedulableCommands(queueLimit);
        // A null or empty result only logs; nothing is written or queued.
        if (specs != null && specs.size() >= 1) {
            database.runInTransaction(new Runnable() {
                @Override
                public void run() {
                    for (CommandSpec spec: specs) {
                        manager.getLogger().log("GaiaCommandManager","PriorityBlockingQueue 入队指令: "+spec.commandClassName);
                        // 直接修改到即将执行(暂存)
                        spec.state = CommandInfo.State.COMING_WORK;
                        // Both the queued object and the stored row get COMING_WORK, so the spec
                        // the dispatcher takes matches the database.
                        database.tagDao().updateState(CommandInfo.State.COMING_WORK, spec.id);
                    }
                }
            });
            // 接着添加到待执行的指令队列中
            manager.getCommandQueue().addAll(specs);
        }else {
            manager.getLogger().log("GaiaCommandManager","PriorityBlockingQueue 没有需要入队指令");
        }
    }




}
