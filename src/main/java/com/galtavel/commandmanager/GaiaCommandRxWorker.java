/*
 * Runs one stored command as a WorkManager job whose work is an RxJava Single. startWork() hands
 * runCommand to the background executor and returns the adapter's still-pending future. runCommand
 * loads the spec by the id in the input data, moves it from IN_WORK to RUNNING, creates the
 * command class by reflection and fills its input, including the outputs of its prerequisites. It
 * then subscribes the command's Single through ResultTransformer into SingleFutureAdapter. The
 * transformer's ResultComposer calls handleCommandResult, which writes the final state, output and
 * end time in one transaction; the adapter then completes the future and asks the handle command
 * to refill the queue.
 */
package com.galtavel.commandmanager;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.galtavel.commandmanager.dao.CommandSpec;
import com.galtavel.commandmanager.data.InOutConfig;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * {@link ListenableWorker} that runs an {@link AbstractCommandWorker} whose single emits one
 * {@link CommandResult}.
 */

public class GaiaCommandRxWorker extends ListenableWorker {

    /**
     * Log tag; GaiaCommandWorker and ResultComposer use the same value.
     */
    private static final String TAG = "GaiaCommandManager";

    /**
     * Executor on which {@link SingleFutureAdapter} listens for the cancellation of its future.
     */
    @SuppressLint("RestrictedApi")
    static final Executor serialExecutor = new androidx.work.impl.utils.SynchronousExecutor();

    /**
     * These four fields are filled only when CommandManager.getInstance() is non-null at
     * construction. Otherwise they stay null and startWork() finishes at once without touching the
     * database.
     */
    private CommandManager commandComponent;
    /**
     * Replaced on each startWork(). Its future is completed by the early exits or catch block of
     * runCommand, or by the adapter's onSuccess or onError.
     */
    private SingleFutureAdapter<ListenableWorker.Result> resultAdapter;
    CommandDatabase database;
    com.galtavel.commandmanager.log.Logger logger;
    /**
     * Background executor from CommandManager. It runs runCommand and also backs both schedulers
     * used in the Rx chain.
     */
    Executor executor;

    @SuppressLint("RestrictedApi")
    public GaiaCommandRxWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParameters) {
        super(context, workerParameters);

        // getInstance() decides whether the dependencies are filled at all. startWork() checks
        // each of the four fields separately before doing any work.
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
        // A new adapter is made on each startWork() call, and its future is what the caller waits on.
        // Creating it also registers the cancellation listener on serialExecutor.
        resultAdapter = new SingleFutureAdapter<>();

        // If any dependency is missing, the future completes with ListenableWorker.Result.failure() and no
        // command is looked up or run.
        if (commandComponent == null || database==null || executor==null || logger==null) {
            resultAdapter.future.set(ListenableWorker.Result.failure());
            return resultAdapter.future;
        }

        // The command is prepared on the background executor, so startWork() returns the still-pending
        // future right away. runCommand, the adapter or the catch block completes it later.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runCommand();
            }
        });
        return resultAdapter.future;
    }


    /** 运行任务 */
    @SuppressLint("RestrictedApi")
    private void runCommand() {

        // Any Throwable while preparing or subscribing is handled by the catch block. It records a
        // Failure for the spec, completes the future with Result.success() and notifies the handle command.
        try {
            Context context = getApplicationContext();
            // The spec id comes from the worker's input data under CommandSpec.TAG. An id with no
            // stored spec takes the not-found branch below.
            String commandId = getInputData().getString(CommandSpec.TAG);
            final CommandSpec commandSpec = database.tagDao().getById(commandId);
            if (commandSpec == null) {
                logger.log(TAG, "CommandRxWorker 指令 " + commandId + " 异常 "
                        + String.format("Not find CommandSpec for id %s", commandId));
                // These early exits complete the future but do not call scheduleQueueFill, unlike
                // the catch block and the adapter callbacks.
                resultAdapter.future.set(ListenableWorker.Result.success());
                return;
            }
            logger.log(TAG, "CommandRxWorker 开始执行指令 " + commandSpec.commandClassName);

            // Only a spec in IN_WORK is run. Any other state ends the worker with Result.success() and
            // leaves the stored state unchanged.
            if (commandSpec.state != CommandInfo.State.IN_WORK) {
                logger.log(TAG, "CommandRxWorker 指令 " + commandSpec.commandClassName + " 异常 "
                        + String.format("CommandSpec is not IN_WORK for id %s", commandId));
                resultAdapter.future.set(ListenableWorker.Result.success());
                return;
            }

            // RUNNING is stored before the command is created. Any later throw during reflection
            // or input building is therefore recorded by the catch block against a RUNNING spec.
            markRunning(commandSpec);
            logger.log(TAG, "CommandRxWorker 指令 " + commandSpec.commandClassName +
                    " 切换 running 状态");

            // A class that cannot be cast, or a null instance that then fails at
            // command.workerType(), throws into the catch block and is recorded as a Failure.
            final AbstractCommandWorker command = (AbstractCommandWorker) ReflectionFactory
                    .createInstance(commandSpec.commandClassName);

            // This is a reference comparison with the shared EMPTY instance. Only a spec still
            // holding that sentinel gets a fresh input built from the command's workerType(); any
            // other input, including null, is kept as it is.
            if (commandSpec.input == InOutConfig.EMPTY) {
                Class<? extends InOutConfig> inputClass
                        = command.workerType();

                InOutConfig input =
                        (InOutConfig)ReflectionFactory.
                                createInstance(inputClass.getName());

                // Assigned even when null. A null input skips the prerequisite merge below and is
                // passed to createWork as null.
                commandSpec.input = input;
                if(input != null){
                    input.setInputAndOutPutClass(inputClass.getName());
                    commandSpec.inputClassName = inputClass.getName();
                }else {
                    logger.log(TAG, "CommandRxWorker 指令 " + commandSpec.commandClassName +
                            " input class " + inputClass +
                            " 构造函数有参数导致无法创建该类, command.exe(input) 会为空~ ");
                }
            }
            logger.log(TAG, "CommandRxWorker 指令 " + commandSpec.commandClassName +
                    " create command " + command);

            /** 获取 前置任务输出的内容 设置到当前任务中 */
            List<InOutConfig> outputs = database.tagDao()
                    .getPrerequisiteOutputs(commandSpec.id);
            // Each prerequisite output is put into the input under the class name that
            // handleCommandResult recorded on it. The command can then look it up by that name.
            if(outputs!=null && outputs.size() > 0 && commandSpec.input != null){
                for(InOutConfig inOutConfig : outputs){
                    logger.log(TAG, "CommandRxWorker 指令 " + commandSpec.commandClassName +
                            " merge put key " + inOutConfig.getInputAndOutPutClass());
                    commandSpec.input.put(inOutConfig.getInputAndOutPutClass(),inOutConfig);
                }
            }

            // The Single from createWork reaches handleCommandResult only through the chain below.
            final Single<CommandResult> resultSingle = command.createWork(context,
                    commandSpec.input == null ? null : commandSpec.input);

            // The transformer maps the CommandResult through a ResultComposer, which calls this
            // worker's handleCommandResult with this spec.
            final SingleTransformer<CommandResult, ListenableWorker.Result> resultTransformer =
                    new ResultTransformer(this, commandSpec);
            // subscribeOn and observeOn both use schedulers over the background executor. The
            // subscription and the mapping to handleCommandResult therefore run on that executor's
            // threads.
            Scheduler scheduler = Schedulers.from(executor);
            logger.log(TAG, "CommandRxWorker 指令 " + commandSpec.commandClassName +
                    " exe rx command ");
            // subscribe(resultAdapter) first calls onSubscribe, which keeps the Disposable for
            // cancellation. An error from the Single goes straight to onError and skips
            // ResultComposer, so the spec state is not written on that path.
            resultSingle
                    .subscribeOn(scheduler)
                    .observeOn(Schedulers.from(executor))
                    .compose(resultTransformer)
                    .subscribe(resultAdapter);
        }catch (Throwable e){
            logger.log(TAG, "CommandRxWorker 指令 run command error (" + e + ")");
            String commandId = getInputData().getString(CommandSpec.TAG);
            // The spec is read again by id, because the local one is out of scope here. If it is
            // missing, handleCommandResult returns without writing anything.
            CommandSpec commandSpec = database.tagDao().getById(commandId);
            handleCommandResult(new CommandResult.Failure(),commandSpec);
            resultAdapter.future.set(ListenableWorker.Result.success());
            if(CommandManager.getInstance() != null && CommandManager.getInstance()
                    .getHandleCommand()!=null){
                CommandManager.getInstance().getHandleCommand().scheduleQueueFill();
            }
        }
    }

    /**
     * The state is checked again inside the runnable passed to runInTransaction. As a result, only an
     * IN_WORK spec is moved to RUNNING, both in memory and in the table.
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
    final void handleCommandResult(CommandResult commandResult,
                                          CommandSpec commandSpec) {
        // Package-private so that ResultComposer can call it from the Rx chain. The catch block
        // also calls it with a reread spec that may be null, which is ignored here.
        if (commandSpec == null) {
            return;
        }
        logger.log(TAG, "CommandRxWorker 指令 " + commandSpec.commandClassName +
                "commandResultHandle() 开始");
        // Only state, output and end time are written below, so this null-to-EMPTY change affects
        // the in-memory spec only.
        if(commandSpec.input ==null){
            commandSpec.input = InOutConfig.EMPTY;
        }

        if (commandResult instanceof CommandResult.Success) {
            InOutConfig input = ((CommandResult.Success) commandResult).getOutputData();

            if(input == null){
                input = InOutConfig.EMPTY;
            }
            commandSpec.output = input;
            // The output's own class name is stored on it, and the next command's merge uses that
            // value as its key. For a null output this writes onto the shared EMPTY instance.
            input.setInputAndOutPutClass(input.getClass().getName());

            commandSpec.state = CommandInfo.State.SUCCEEDED;
            logger.log(TAG, "CommandRxWorker 指令 " + commandSpec.commandClassName +
                    "commandResultHandle() 完成 SUCCEEDED");
        } else if (commandResult instanceof CommandResult.Retry) {
            // Retry leaves output untouched. updateOutput below then writes back whatever output
            // the spec was loaded with.
            commandSpec.state = CommandInfo.State.ENQUEUED;
            logger.log(TAG, "CommandRxWorker 指令 " + commandSpec.commandClassName +
                    "commandResultHandle() 重试 Retry");
        } else {// Failure
            InOutConfig input = ((CommandResult.Failure) commandResult).getOutputData();
            // A null output is replaced by EMPTY, so the stored output and its class name are set
            // on this path too.
            if(input == null){
                input = InOutConfig.EMPTY;
            }
            commandSpec.output =  input;
            input.setInputAndOutPutClass(input.getClass().getName());
            commandSpec.state = CommandInfo.State.FAILED;
            logger.log(TAG, "CommandRxWorker 指令 " + commandSpec.commandClassName +
                    "commandResultHandle() 重试 FAILED");
            // With the execution strategy enabled, a failure is stored as ENQUEUED rather than
            // FAILED. For example, a failing command with the strategy on ends ENQUEUED.
            if(commandSpec.executionStrategy.getEnabled()){
                logger.log(TAG, "CommandRxWorker 指令 " + commandSpec.commandClassName +
                        "commandResultHandle() 自动恢复 ENQUEUED");
                commandSpec.state = CommandInfo.State.ENQUEUED;
            }
        }

        // A periodic spec ends as IN_WORK whatever the result. For example, a periodic success is
        // stored as IN_WORK, so the release of dependents in the transaction below does not run
        // for it.
        if(commandSpec.isPeriodic()){
            logger.log(TAG, "CommandRxWorker 指令 " + commandSpec.commandClassName +
                    "commandResultHandle() 定时任务 修改状态 IN_WORK");
            commandSpec.state = CommandInfo.State.IN_WORK;
        }

        final CommandSpec spec = commandSpec;
        // The three updates and the release of dependents share one transaction. A dependent is
        // therefore enqueued together with the stored success of its prerequisite.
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
                    logger.log(TAG, "CommandRxWorker 指令 " + spec.commandClassName +
                            "commandResultHandle() 恢复阻塞状态的指令 开始");
                    // 循环判断 其依赖的指令是否完成
                    for (String tag: blockingTagList) {
                        // A dependent moves to ENQUEUED only when it is BLOCKED and has no pending
                        // prerequisites. Example: C depends on A and B; A succeeds while B is
                        // still pending, so C stays BLOCKED; when B later succeeds, C becomes
                        // ENQUEUED.
                        if(database.tagDao().getState(tag) == CommandInfo.State.BLOCKED
                                && database.commandDao().hasNoPendingPrerequisites(tag)){
                            logger.log(TAG, "CommandRxWorker 指令 " + spec.commandClassName +
                                    "commandResultHandle() 恢复阻塞状态的指令 command id " + tag);
                            database.tagDao().updateState(CommandInfo.State.ENQUEUED,tag);
                        }
                    }
                    logger.log(TAG, "CommandRxWorker 指令 " + spec.commandClassName +
                            "commandResultHandle() 恢复阻塞状态的指令 完成");
                }
            }
        });

        logger.log(TAG, "CommandRxWorker 指令 " + commandSpec.commandClassName +
                "commandResultHandle() 结束");
    }


    /**
     * A single observer that transfers its result to a future.
     */
    @SuppressLint("RestrictedApi")
    class SingleFutureAdapter<T> implements SingleObserver<T>, Runnable {

        /** Stores the result  */
        final androidx.work.impl.utils.futures.SettableFuture<T> future;

        /**
         * Keeps the subscription so that it can be disposed when the future is cancelled.
         */
        @NonNull
        private Disposable disposable;

        /**
         * As a listener, run() is called on serialExecutor once the future completes, whether by
         * result, exception or cancellation.
         */
        SingleFutureAdapter() {
            future = androidx.work.impl.utils.futures.SettableFuture.create();
            future.addListener(this, serialExecutor);
        }

        /**
         * The null check covers a cancellation that happens before onSubscribe has stored a
         * Disposable.
         */
        void disposeSubscription() {
            if (disposable != null) {
                disposable.dispose();
            }
        }

        @Override
        public void onError(Throwable e) {
            // The future fails with the Single's error, so this work ends with that exception
            // rather than with the Result.success() used on the other paths.
            future.setException(e);
            logger.log(TAG, "CommandRxWorker GaiaSingleFutureAdapter onError("+e+")");
            if(CommandManager.getInstance() != null && CommandManager.getInstance()
                    .getHandleCommand()!=null){
                CommandManager.getInstance().getHandleCommand().scheduleQueueFill();
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposable = d;
        }

        @Override
        public void onSuccess(T t) {
            // t is the Result.success() that ResultComposer returns after handleCommandResult has
            // written the spec.
            future.set(t);
            logger.log(TAG, "CommandRxWorker GaiaSingleFutureAdapter onSuccess()");
            if(CommandManager.getInstance() != null && CommandManager.getInstance()
                    .getHandleCommand()!=null){
                CommandManager.getInstance().getHandleCommand().scheduleQueueFill();
            }
        }

        @Override
        public void run() {
            // Only a cancelled future disposes the subscription. A normal completion also calls
            // run() and does nothing here.
            if (future.isCancelled()) {
                disposeSubscription();
            }
        }
    }
}
