/*
 * Turns a stored CommandSpec into a WorkManager request and records the resulting work id on the
 * spec row. Each of the three methods takes the same path. It picks the worker class from the
 * spec's command type, copies the spec's constraint settings onto the request and puts only the
 * spec id into the input data. It then enqueues the request and, when the enqueue result
 * completes, writes the request id and the IN_WORK state through tagDao. The methods differ only
 * in how WorkManager queues the request: plain one-time, unique periodic, or unique one-time, with
 * both unique kinds keyed by the command class name. A COROUTINE spec returns early, so nothing is
 * enqueued and no row is written.
 */
package com.galtavel.commandmanager;

import android.annotation.SuppressLint;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.galtavel.commandmanager.dao.CommandSpec;

import java.util.concurrent.TimeUnit;

/**
 * Holds no state of its own; every call gets the manager and spec it needs as arguments.
 */
public class CommandEnqueuer {

    /**
     * 执行命令的方法
     * Enqueues an immediate work request.
     */
    @SuppressLint("RestrictedApi")
    public void enqueueCommand(final CommandManager manager, final CommandSpec spec) {
        // Stays null only on the COROUTINE branch, and that branch returns before the builder is
        // used.
        WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder = null;
        switch (spec.commandType) {
            case COROUTINE:
                // 暂时先不支持
                return;
            // RXCOMMAND specs run in GaiaCommandRxWorker; the log line only records which branch
            // was taken.
            case RXCOMMAND:
                builder = new OneTimeWorkRequest.Builder(GaiaCommandRxWorker.class);
                manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建 rx command " + spec.commandClassName);
                break;
            // Any command type not matched above, COMMAND included, runs in GaiaCommandWorker.
            case COMMAND:
            default:
                builder = new OneTimeWorkRequest.Builder(GaiaCommandWorker.class);
                manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建 command " + spec.commandClassName);
                break;
        }

        // Every constraint field comes from spec.constraintsStrategy, and the two content-trigger
        // delays are in milliseconds. The Constraints constructor and setters are restricted
        // WorkManager API, which the method's @SuppressLint covers.
        Constraints constraints = new Constraints();
        constraints.setRequiredNetworkType(spec.constraintsStrategy.networkType);
        constraints.setRequiresBatteryNotLow(spec.constraintsStrategy.requiresBatteryNotLow);
        constraints.setRequiresDeviceIdle(spec.constraintsStrategy.requiresDeviceIdle);
        constraints.setRequiresStorageNotLow(spec.constraintsStrategy.requiresStorageNotLow);
        constraints.setRequiresCharging(spec.constraintsStrategy.requiresCharging);
        constraints.setTriggerContentUpdateDelay(spec.constraintsStrategy.contentUpdateDelayMillis);
        constraints.setTriggerMaxContentDelay(spec.constraintsStrategy.maxContentDelayMillis);
        builder.setConstraints(constraints);

        // 重点是设置设置的ID
        Data.Builder dataBuilder = new Data.Builder();
        // Only the spec id goes into the work input. The spec row keyed by that id carries the
        // command's input and strategies.
        dataBuilder.putString(CommandSpec.TAG, spec.id);

        builder.setInputData(dataBuilder.build());

        // The request id is fixed once the request is built, so the callback below can read it
        // with getStringId(). This path uses no unique name, so calling enqueueCommand twice for
        // one spec enqueues two separate requests. Whichever callback runs last leaves its work id
        // in the row.
        final OneTimeWorkRequest request = builder.build();
        // The callback runs on the background executor of manager.getTaskExecutor(). It writes this
        // request's id and the IN_WORK state into the spec row.
        WorkManager.getInstance().beginWith(request).enqueue().getResult().addListener(new Runnable() {
            @Override
            public void run() {
                manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建重复任务完成 " + spec.commandClassName);
                // updateWorkId takes an array of ids. Only this spec's id is passed, so no other row
                // changes.
                manager.getDatabase().tagDao().updateWorkId(request.getStringId(), new String[]{spec.id});
                manager.getDatabase().tagDao().updateState(CommandInfo.State.IN_WORK, spec.id);
            }
        }, manager.getTaskExecutor().getBackgroundExecutor());
    }


    /**
     * 执行命令的方法
     * Enqueues a unique periodic work request.
     */
    @SuppressLint("RestrictedApi")
    public void enqueuePeriodicCommand(final CommandManager manager, final CommandSpec spec) {
        // Null only on the COROUTINE branch, which returns before the builder is used.
        WorkRequest.Builder<PeriodicWorkRequest.Builder, PeriodicWorkRequest> builder = null;
        switch (spec.commandType) {
            case COROUTINE:
                // 暂时先不支持
                return;
            case RXCOMMAND:
                // The repeat interval is spec.timingStrategy.getDelayMillis(), read as
                // milliseconds. CommandSpec.isPeriodic() treats any non-zero value of it as
                // periodic.
                builder = new PeriodicWorkRequest.Builder(
                        GaiaCommandRxWorker.class,
                        spec.timingStrategy.getDelayMillis(),
                        TimeUnit.MILLISECONDS);
                manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建 rx command " + spec.commandClassName);
                break;
            case COMMAND:
            default:
                builder = new PeriodicWorkRequest.Builder(
                        GaiaCommandWorker.class,
                        spec.timingStrategy.getDelayMillis(),
                        TimeUnit.MILLISECONDS);
                manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建 command " + spec.commandClassName);
                break;
        }

        // The constraints are copied field for field, exactly as in enqueueCommand.
        Constraints constraints = new Constraints();
        constraints.setRequiredNetworkType(spec.constraintsStrategy.networkType);
        constraints.setRequiresBatteryNotLow(spec.constraintsStrategy.requiresBatteryNotLow);
        constraints.setRequiresDeviceIdle(spec.constraintsStrategy.requiresDeviceIdle);
        constraints.setRequiresStorageNotLow(spec.constraintsStrategy.requiresStorageNotLow);
        constraints.setRequiresCharging(spec.constraintsStrategy.requiresCharging);
        constraints.setTriggerContentUpdateDelay(spec.constraintsStrategy.contentUpdateDelayMillis);
        constraints.setTriggerMaxContentDelay(spec.constraintsStrategy.maxContentDelayMillis);
        builder.setConstraints(constraints);

        // 重点是设置设置的ID
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putString(CommandSpec.TAG, spec.id);

        builder.setInputData(dataBuilder.build());

        final PeriodicWorkRequest request = builder.build();

        // Maps the spec's repetition strategy to WorkManager's policy for an existing periodic
        // work of the same name. Only REPLACE swaps the existing work out.
        ExistingPeriodicWorkPolicy policy = null;
        switch (spec.repetitionStrategy) {
            // ADDEND has no periodic counterpart here and behaves like KEEP. An existing periodic
            // work with this class name stays scheduled, and the new request is not added.
            case KEEP:
            case ADDEND:
                policy = ExistingPeriodicWorkPolicy.KEEP;
                break;
            case REPLACE:
                policy = ExistingPeriodicWorkPolicy.REPLACE;
                break;
            // NONE, and any value not listed, also falls back to KEEP.
            case NONE:
            default://不支持
                policy = ExistingPeriodicWorkPolicy.KEEP;
                break;
        }

        // The unique name is the command class name, not the spec id. All periodic specs of one
        // command class therefore share one WorkManager slot, whatever their ids.
        WorkManager.getInstance().enqueueUniquePeriodicWork(spec.commandClassName, policy, request).getResult()
                .addListener(new Runnable() {
                    // The anonymous listener reads spec, manager and request from the enclosing
                    // method, which is why all three are declared final.
                    @Override
                    public void run() {
                        manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建唯一定时任务完成 " + spec.commandClassName);
                        manager.getDatabase().tagDao().updateWorkId(request.getStringId(), new String[]{spec.id});
                        manager.getDatabase().tagDao().updateState(CommandInfo.State.IN_WORK, spec.id);
                    }
                }, manager.getTaskExecutor().getBackgroundExecutor());
    }

    /**
     * 执行命令的方法
     * Enqueues a unique work request.
     */
    @SuppressLint("RestrictedApi")
    public void enqueueUniqueCommand(final CommandManager manager, final CommandSpec spec) {
        // Null only on the COROUTINE branch, which returns before the builder is used.
        WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder = null;
        switch (spec.commandType) {
            case COROUTINE:
                // 暂时先不支持
                return;
            case RXCOMMAND:
                builder = new OneTimeWorkRequest.Builder(GaiaCommandRxWorker.class);
                manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建 rx command " + spec.commandClassName);
                break;
            case COMMAND:
            default:
                builder = new OneTimeWorkRequest.Builder(GaiaCommandWorker.class);
                manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建 command " + spec.commandClassName);
                break;
        }

        Constraints constraints = new Constraints();
        constraints.setRequiredNetworkType(spec.constraintsStrategy.networkType);
        constraints.setRequiresBatteryNotLow(spec.constraintsStrategy.requiresBatteryNotLow);
        constraints.setRequiresDeviceIdle(spec.constraintsStrategy.requiresDeviceIdle);
        constraints.setRequiresStorageNotLow(spec.constraintsStrategy.requiresStorageNotLow);
        constraints.setRequiresCharging(spec.constraintsStrategy.requiresCharging);
        constraints.setTriggerContentUpdateDelay(spec.constraintsStrategy.contentUpdateDelayMillis);
        constraints.setTriggerMaxContentDelay(spec.constraintsStrategy.maxContentDelayMillis);
        builder.setConstraints(constraints);

        // 重点是设置设置的ID
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putString(CommandSpec.TAG, spec.id);

        builder.setInputData(dataBuilder.build());

        final OneTimeWorkRequest request = builder.build();

        // Unique one-time work is also named by the command class name. REPLACE cancels any
        // unfinished work under that name before this request is queued, so WorkManager keeps only
        // the most recently enqueued spec of a class.
        WorkManager.getInstance().beginUniqueWork(spec.commandClassName,  ExistingWorkPolicy.REPLACE, request).enqueue().getResult()
                .addListener(new Runnable() {
                    @SuppressLint("RestrictedApi")
                    @Override
                    public void run() {
                        manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建唯一任务完成 " + spec.commandClassName);
                        manager.getDatabase().tagDao().updateWorkId(request.getStringId(), new String[]{spec.id});
                        manager.getDatabase().tagDao().updateState(CommandInfo.State.IN_WORK, spec.id);
                    }
                }, manager.getTaskExecutor().getBackgroundExecutor());
    }
}
