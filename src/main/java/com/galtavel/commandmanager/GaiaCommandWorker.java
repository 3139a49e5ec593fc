/*
 * Runs one stored command synchronously as a WorkManager job. startWork() hands runCommand to the
 * background executor and completes resultFuture with its return value, or with the error it
 * throws. runCommand loads the spec by the id in the input data, moves it from IN_WORK to RUNNING
 * and creates the command by reflection. It fills the command's input with prerequisite outputs,
 * calls execute and passes the CommandResult to handleCommandResult. That method writes state,
 * output and end time in one transaction and enqueues blocked dependents whose prerequisites are
 * done; a finally block then asks the handle command to refill the queue.
 */
package com.galtavel.commandmanager;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.galtavel.commandmanager.dao.CommandSpec;
import com.galtavel.commandmanager.data.InOutConfig;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * {@link ListenableWorker} that runs a {@link Command} on the background executor.
 */
public class GaiaCommandWorker extends ListenableWorker {
    /**
     * Same log tag as GaiaCommandRxWorker.
     */
    private static final String TAG = "GaiaCommandManager";

    /**
     * These fields are set only when a CommandManager instance exists at construction. Otherwise
     * startWork() completes at once with Result.failure().
     */
    private CommandManager commandComponent;
    CommandDatabase database;
    com.galtavel.commandmanager.log.Logger logger;
    /**
     * Created anew in each startWork(). It is completed by the executor task, or directly with
     * failure when a dependency is missing.
     */
    androidx.work.impl.utils.futures.SettableFuture<ListenableWorker.Result> resultFuture;

    /**
     * Background executor taken from CommandManager. runCommand and the command's execute() run on
     * it, not on the thread that calls startWork().
     */
    Executor executor;

    @SuppressLint("RestrictedApi")
    public GaiaCommandWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParameters) {
        super(context, workerParameters);
        // The dependencies are filled only when getInstance() is non-null here. startWork() checks
        // each field separately before running.
        commandComponent = CommandManager.getInstance();
        if (commandComponent != null) {
            database = CommandManager.getInstance().getDatabase();
            logger = CommandManager.getInstance().getLogger();
            executor = CommandManager.getInstance().getTaskExecutor().getBackgroundExecutor();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    @NonNull
    public com.google.common.util.concurrent.ListenableFuture<ListenableWorker.Result> startWork() {
        resultFuture = androidx.work.impl.utils.futures.SettableFuture.create();

        // The command runs on the background executor, so startWork() returns before the work is done.
        if (commandComponent != null && database != null && executor != null && logger != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // runCommand catches its own Throwables. This catch only sees errors
                        // thrown from its catch or finally blocks, such as a failing database
                        // read, and the future then completes exceptionally.
                        ListenableWorker.Result result = runCommand();
                        resultFuture.set(result);
                    } catch (Throwable e) {
                        // Propagate the error.
                        resultFuture.setException(e);
                    }
                }
            });
        } else {
            resultFuture.set(ListenableWorker.Result.failure());
        }
        return resultFuture;
    }

    /** 运行任务 */
    private ListenableWorker.Result runCommand() {
        // Any Throwable inside the try is recorded as a Failure for the spec, and the worker still
        // returns Result.success().
        try {
            Context context = getApplicationContext();
            String commandId = getInputData().getString(CommandSpec.TAG);
            // An id with no stored spec returns Result.success() without changing any state. The
            // finally block still schedules a queue fill.
            CommandSpec commandSpec = database.tagDao().getById(commandId);
            if (commandSpec == null) {
                logger.log(TAG, "CommandWorker 指令 " + commandId + " 异常 "
                        + String.format("Not find CommandSpec for id %s", commandId));
                return ListenableWorker.Result.success();
            }
            logger.log(TAG, "CommandWorker 开始执行指令 " + commandSpec.commandClassName);

            // Only an IN_WORK spec is executed. Any other state returns Result.success() without changing
            // what is stored.
            if (commandSpec.state != CommandInfo.State.IN_WORK) {
                logger.log(TAG, "CommandWorker 指令 " + commandSpec.commandClassName + " 异常 "
                        + String.format("CommandSpec is not IN_WORK for id %s", commandId));
                return ListenableWorker.Result.success();
            }
            // RUNNING is stored before reflection and execution. Any later throw is therefore
            // recorded by the catch block as a Failure of a RUNNING spec.
            markRunning(commandSpec);
            logger.log(TAG, "CommandWorker 指令 " + commandSpec.commandClassName +
                    " 切换 running 状态");
            // A null instance or a wrong class throws at the cast or at command.workerType(), and
            // the catch block records it as a Failure.
            final Command command = (Command) ReflectionFactory.createInstance(
                    commandSpec.commandClassName);

            // Identity check against the shared EMPTY instance. Only that sentinel is replaced by
            // a fresh instance of the command's workerType(); a null input is left null.
            if (commandSpec.input == InOutConfig.EMPTY) {
                Class<? extends InOutConfig> inputClass = command.workerType();
                InOutConfig input =
                        (InOutConfig)ReflectionFactory.
                                createInstance(inputClass.getName());

                commandSpec.input = input;
                if(input != null){
                    input.setInputAndOutPutClass(inputClass.getName());
                    commandSpec.inputClassName = inputClass.getName();
                }else {
                    logger.log(TAG, "CommandWorker 指令 " + commandSpec.commandClassName +
                            " input class " + inputClass +
                            " 构造函数有参数导致无法创建该类, command.exe(input) 会为空~ ");
                }
            }

            logger.log(TAG, "CommandWorker 指令 " + commandSpec.commandClassName +
                    " create command " + command);

            /** 获取 前置任务输出的内容 设置到当前任务中 */
            List<InOutConfig> outputs = database.tagDao()
                    .getPrerequisiteOutputs(commandSpec.id);
            // Prerequisite outputs are put into the input, each keyed by the class name it carries
            // from handleCommandResult. When the input is null, they are dropped.
            if(outputs!=null && outputs.size() > 0 && commandSpec.input != null){
                for(InOutConfig inOutConfig : outputs){
                    logger.log(TAG, "CommandWorker 指令 " + commandSpec.commandClassName +
                            " merge put key " + inOutConfig.getInputAndOutPutClass());
                    commandSpec.input.put(inOutConfig.getInputAndOutPutClass(),inOutConfig);
                }
            }

            // execute runs synchronously on the executor thread. Its CommandResult alone decides
            // the spec's new state.
            CommandResult gResult =
                    command.execute(context, commandSpec.input == null ? null : commandSpec.input);
            logger.log(TAG, "CommandWorker 指令 " + commandSpec.commandClassName +
                    " exe command  gaiaResult" + gResult);

            // Runs before the return, so the stored state is final before the finally block
            // schedules the queue fill.
            handleCommandResult(gResult, commandSpec);

            // The worker result is always Result.success(). The real outcome is kept in the spec state
            // written by handleCommandResult.
            return ListenableWorker.Result.success();
        }catch (Throwable e){
            // 发生错误 按失败处理
            String commandId = getInputData().getString(CommandSpec.TAG);
            // The spec is read again by id. If it is missing, handleCommandResult ignores the null
            // spec.
            CommandSpec commandSpec = database.tagDao().getById(commandId);
            handleCommandResult(new CommandResult.Failure(),commandSpec);
            return ListenableWorker.Result.success();
        } finally {
            // 通知 GaiaCommandManager
            if(CommandManager.getInstance() != null && CommandManager.getInstance()
                    .getHandleCommand()!=null){
                // finally runs on every exit, including the early returns and the catch path. Each
                // run therefore asks the handle command to refill the queue.
                CommandManager.getInstance().getHandleCommand().scheduleQueueFill();
            }
        }
    }

    /**
     * The state is rechecked inside the runnable passed to runInTransaction, so only IN_WORK moves to
     * RUNNING.
     */
    private void markRunning(final CommandSpec commandSpec) {
        database.runInTransaction(new Runnable() {
            @Override
            public void run() {
                if (commandSpec.state == CommandInfo.State.IN_WORK) {
                    commandSpec.state = CommandInfo.State.RUNNING;
                    database.tagDao().updateState(CommandInfo.State.RUNNING, commandSpec.id);
                }
            }
        });
    }

    /** 处理指令的状态和结果 */
    private void handleCommandResult(CommandResult commandResult, CommandSpec commandSpec) {
        // Called from runCommand with the spec it loaded, or from the catch block with a reread
        // spec that may be null.
        if (commandSpec == null) {
            return;
        }
        logger.log(TAG, "CommandWorker 指令 " + commandSpec.commandClassName +
                "commandResultHandle() 开始");
        // Only state, output and end time are persisted below, so this replacement stays in
        // memory.
        if(commandSpec.input ==null){
            commandSpec.input = InOutConfig.EMPTY;
        }

        if (commandResult instanceof CommandResult.Success) {
            InOutConfig input = ((CommandResult.Success) commandResult).getOutputData();

            if(input == null){
                input = InOutConfig.EMPTY;
            }

            commandSpec.output = input;
            // The class name stored on the output becomes its key when a later command merges
            // prerequisite outputs. For a null output this writes onto the shared EMPTY instance.
            input.setInputAndOutPutClass(input.getClass().getName());

            commandSpec.state = CommandInfo.State.SUCCEEDED;
            logger.log(TAG, "CommandWorker 指令 " + commandSpec.commandClassName +
                    "commandResultHandle() 完成 SUCCEEDED");
        } else if (commandResult instanceof CommandResult.Retry) {
            // Retry keeps the current output, which updateOutput below writes back unchanged.
            commandSpec.state = CommandInfo.State.ENQUEUED;
            logger.log(TAG, "CommandWorker 指令 " + commandSpec.commandClassName +
                    "commandResultHandle() 重试 Retry");
        } else {// Failure
            InOutConfig input = ((CommandResult.Failure) commandResult).getOutputData();
            if(input == null){
                input = InOutConfig.EMPTY;
            }
            commandSpec.output =  input;
            input.setInputAndOutPutClass(input.getClass().getName());
            commandSpec.state = CommandInfo.State.FAILED;
            logger.log(TAG, "CommandWorker 指令 " + commandSpec.commandClassName +
                    "commandResultHandle() 重试 FAILED");
            // An enabled execution strategy turns FAILED into ENQUEUED, so the failed command is
            // queued again.
            if(commandSpec.executionStrategy.getEnabled()){
                logger.log(TAG, "CommandWorker 指令 " + commandSpec.commandClassName +
                        "commandResultHandle() 自动恢复 ENQUEUED");
                commandSpec.state = CommandInfo.State.ENQUEUED;
            }
        }

        // Periodic specs always end as IN_WORK, which overrides the branches above. A periodic
        // success is therefore not SUCCEEDED, and its dependents are not released below.
        if(commandSpec.isPeriodic()){
            logger.log(TAG, "CommandWorker 指令 " + commandSpec.commandClassName +
                    "commandResultHandle() 定时任务 修改状态 IN_WORK");
            commandSpec.state = CommandInfo.State.IN_WORK;
        }

        final CommandSpec spec = commandSpec;
        // State, output, end time and the release of dependents are written in a single
        // transaction.
        database.runInTransaction(new Runnable() {
            @Override
            public void run() {
                database.tagDao().updateState(spec.state,spec.id);
                database.tagDao().updateOutput(spec.output,spec.id);
                database.tagDao().updateEndExeTime(spec.id,System.currentTimeMillis());

                // 指令成功，恢复其他阻塞指令，父子阻塞
                if(spec.state == CommandInfo.State.SUCCEEDED){
                    // 获取 成功指令 阻塞的子指令
                    List<String> blockingTagList =
                            database.commandDao().getDependentIds(spec.id);
                    logger.log(TAG, "CommandWorker 指令 " + spec.commandClassName +
                            "commandResultHandle() 恢复阻塞状态的指令 开始");
                    // 循环判断 其依赖的指令是否完成
                    for (String tag: blockingTagList) {
                        // A dependent is enqueued only when it is BLOCKED and all its
                        // prerequisites are done. If C needs A and B and only A has succeeded, C
                        // stays BLOCKED until B succeeds.
                        if(database.tagDao().getState(tag) == CommandInfo.State.BLOCKED
                                && database.commandDao().hasNoPendingPrerequisites(tag)){
                            logger.log(TAG, "CommandWorker 指令 " + spec.commandClassName +
                                    "commandResultHandle() 恢复阻塞状态的指令 command id " + tag);
                            database.tagDao().updateState(CommandInfo.State.ENQUEUED,tag);
                        }
                    }
                    logger.log(TAG, "CommandWorker 指令 " + spec.commandClassName +
                            "commandResultHandle() 恢复阻塞状态的指令 完成");
                }
            }
        });
        logger.log(TAG, "CommandWorker 指令 " + commandSpec.commandClassName +
                "commandResultHandle() 结束");
    }
}
