/*
 * Runs a thread that blocks on the manager's command queue, takes one CommandSpec at a time and
 * hands it to the worker factory. dispatch picks one of three enqueue methods from whether the
 * spec has a unique name and whether it is periodic. Interrupts are logged and the loop continues,
 * so run never returns.
 */
package com.galtavel.commandmanager;

import android.util.Log;

import com.galtavel.commandmanager.dao.CommandSpec;

/**
 *  从指令队列取出指令并分发
 */
public class CommandDispatcher extends Thread {

    CommandManager manager;

    public CommandDispatcher(CommandManager manager){
        this.manager=manager;
    }

    /**
     * 取出指令并且处理 不同的指令会对应不同的指令结果
     * @throws InterruptedException
     */
    private void takeAndDispatch() throws InterruptedException {
        // take blocks until a spec is available, and dispatch runs on this same thread, so a slow
        // factory call delays the next take.
        CommandSpec command = manager.getCommandQueue().take();
        manager.getLogger().log("GaiaCommandManager","CommandDispatcher 取出指令 "+command.commandClassName);
        // 处理
        dispatch(command);
    }

    @Override
    public void run() {
        manager.getLogger().log("GaiaCommandManager","CommandDispatcher 运行");
        while(true) {
            try {
                takeAndDispatch();
            } catch (InterruptedException e) {
                manager.getLogger().log("GaiaCommandManager","CommandDispatcher 指令处理 异常 : Ignoring spurious interrupt of CommandDispatcher thread "+e);
                Log.e("CommandDispatcher", "Ignoring spurious interrupt of CommandDispatcher thread; " + e);
            }
        }
    }

    void dispatch(CommandSpec spec){
        // conflict is true when the spec has a unique name. Only then does the periodic flag choose
        // between the periodic path and the unique path.
        boolean conflict = !manager.getDatabase().dependencyDao().hasNoSingleName(spec.id);
        manager.getLogger().log("GaiaCommandManager","CommandDispatcher 是否唯一指令 "+spec.commandClassName+" is "+conflict);
        // Example: a spec without a unique name goes to enqueueCommand even if it is periodic.
        if(!conflict){
            manager.getLogger().log("GaiaCommandManager","CommandDispatcher 创建重复任务 "+spec.commandClassName);
            manager.getWorkerFactory().enqueueCommand(manager,spec);
        }else if(spec.isPeriodic()){
            // 周期模式
            manager.getLogger().log("GaiaCommandManager","CommandDispatcher 创建唯一定时任务 "+spec.commandClassName);
            manager.getWorkerFactory().enqueuePeriodicCommand(manager,spec);
        }else {
            // 普通创建
            manager.getLogger().log("GaiaCommandManager","CommandDispatcher 创建唯一任务 "+spec.commandClassName);
            manager.getWorkerFactory().enqueueUniqueCommand(manager,spec);
        }
    }


}
