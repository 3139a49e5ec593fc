/*
 * Submits work to the manager's background executor. insertCommand runs a CommandInsertTask for a
 * chain and returns its Operation before the insert has finished, and scheduleQueueFill starts a
 * PriorityQueueFiller.
 */
package com.galtavel.commandmanager;

public class CommandHandler {
    CommandManager manager;
    public CommandHandler(CommandManager commandManager) {
        manager = commandManager;
    }

    /**
     * 插入新指令链
     * @param chain
     * @return
     */
    public  Operation insertCommand(CommandChain chain) {
        manager.getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand insertCommand()" );
        CommandInsertTask runnable = new CommandInsertTask(chain);
        manager.getTaskExecutor().executeOnBackground(runnable);
        // The task has only been submitted at this point; run sets the state of this Operation
        // later, when the background insert ends.
        return runnable.getResult()	;
    }

    /**
     * 在后台提交队列填充任务
     */
    public void scheduleQueueFill() {
        PriorityQueueFiller filler = new PriorityQueueFiller(manager);
        manager.getTaskExecutor().executeOnBackground(filler);
    }
}
