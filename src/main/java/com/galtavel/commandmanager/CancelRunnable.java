/*
 * Base for the cancel tasks: the static factories pick a subclass for a tag, an id, a name or all
 * commands, and run wraps the subclass's doCancel so the outcome lands in a CommandStateHolder
 * that callers read through getResult. The shared cancelWithChildren walks a command and its
 * dependents breadth-first, marking each one CANCELLED in the database unless it has already
 * finished, then cancels the starting id in WorkManager.
 */
package com.galtavel.commandmanager;

import androidx.annotation.NonNull;
import androidx.work.WorkManager;

import com.galtavel.commandmanager.dao.CommandDao;
import com.galtavel.commandmanager.dao.CommandDependencyDao;

import java.util.LinkedList;
import java.util.UUID;

abstract class CancelRunnable implements Runnable{

    /**
     * Created together with the runnable, so getResult can be handed out before run has executed.
     */
    final CommandStateHolder result = new CommandStateHolder();

    abstract void doCancel();

    //在数据库查询标签tag对应的任务，并将任务的依赖任务状态修改为CANCELLED
    static CancelRunnable forTag(@NonNull String tag, @NonNull CommandManager manager) {
        return new CancelByTagRunnable(manager, tag);
    }

    static CancelRunnable forId(@NonNull UUID id, @NonNull CommandManager manager) {
        return new CancelByIdRunnable(manager, id);
    }

    static CancelRunnable forName(@NonNull String name, @NonNull CommandManager manager) {
        return new CancelByNameRunnable(manager, name);
    }

    static CancelRunnable forAll(@NonNull CommandManager manager) {
        return new CancelAllRunnable(manager);
    }

    CommandStateHolder getResult() {
        return result;
    }

    @Override
    public void run() {
        try {
            doCancel();
            // 记录状态为取消
            result.setState(Operation.SUCCESS);
        } catch (Throwable throwable) {
            // Any Throwable, errors included, becomes a Failure state instead of escaping to the
            // thread that ran this task.
            result.setState(new Operation.OperationState.Failure(throwable));
        }
    }


    //递归取消任务和所有依赖任务
    void cancelWithChildren(CommandManager manager,String id) {
        CommandDao dao = manager.getDatabase().tagDao();
        CommandDependencyDao dependencyDao = manager.getDatabase().commandDao();
        // 采用广度优先遍历，队列记录每一个即将取消的任务
        LinkedList<String> childCommands=new LinkedList<>();
        childCommands.add(id);
        while (!childCommands.isEmpty()) {
            String currentId = childCommands.remove();
            manager.getLogger().log("GaiaCommandManager","CancelCommandRunnable  取消任务 id "+currentId);
            CommandInfo.State state = dao.getState(currentId);
            // Commands that are SUCCEEDED or FAILED keep their state; every other state, including
            // CANCELLED, is overwritten.
            if (state != CommandInfo.State.SUCCEEDED && state != CommandInfo.State.FAILED) {
                dao.updateState(CommandInfo.State.CANCELLED, currentId); // 记录状态
            }
            // Dependents are queued even when the current command had already finished, so a
            // finished parent does not shield its children; for example, starting at A with A→B→C
            // visits A, then B, then C.
            childCommands.addAll(dependencyDao.getDependentIds(currentId)); //添加查询到的依赖任务
        }
        // Only the starting id is cancelled in WorkManager, through the request id stored as
        // work_id; its dependents change only in the database. A spec not yet handed to
        // WorkManager has no work_id.
        String workId = dao.getById(id).workId;
        if (workId != null) {
            WorkManager.getInstance().cancelWorkById(UUID.fromString(workId)); //调用工作管理器取消任务
        }
    }

}
