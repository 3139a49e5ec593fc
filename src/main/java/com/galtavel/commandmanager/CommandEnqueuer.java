package com.galtavel.commandmanager;

import android.annotation.SuppressLint;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;

import com.galtavel.commandmanager.dao.CommandSpec;

import java.util.concurrent.TimeUnit;

/**
 * All three methods follow the same order. They pick the worker class from commandType, copy the
 * constraints, attach spec.id under CommandSpec.TAG and submit. A callback then stores the request
 * id and IN_WORK state for spec.id.
 */
public class CommandEnqueuer {

    /**
     * 执行命令的方法
     * Enqueues an immediate work request.
     */
    @SuppressLint("RestrictedApi")
    public void enqueueCommand(final CommandManager manager, final CommandSpec spec) {
        androidx.work.s.a_2<androidx.work.k_2.a_2, androidx.work.k_2> builder = null;
        // RXCOMMAND runs through GaiaCommandRxWorker. COMMAND and any type not listed fall to
        // GaiaCommandWorker.
        switch (spec.commandType) {
            case COROUTINE:
                // 暂时先不支持
                break;
            case RXCOMMAND:
                builder = new androidx.work.k_2.a_2(GaiaCommandRxWorker.class);
                manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建 rx command " + spec.commandClassName);
                break;
            case COMMAND:
            default:
                builder = new androidx.work.k_2.a_2(GaiaCommandWorker.class);
                manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建 command " + spec.commandClassName);
                break;
        }

        // Constraints are copied field by field from spec.constraintsStrategy. The same block
        // appears in all three methods, so a new constraint field must be added in each.
        androidx.work.b constraints = new androidx.work.b();
        constraints.a(spec.constraintsStrategy.networkType);
        constraints.b(spec.constraintsStrategy.requiresBatteryNotLow);
        constraints.c(spec.constraintsStrategy.requiresDeviceIdle);
        constraints.a(spec.constraintsStrategy.requiresStorageNotLow);
        constraints.d(spec.constraintsStrategy.requiresCharging);
        constraints.a(spec.constraintsStrategy.contentUpdateDelayMillis);
        constraints.b(spec.constraintsStrategy.maxContentDelayMillis);
        builder.a(constraints);

        // 重点是设置设置的ID
        androidx.work.d_2.a_2 dataBuilder = new androidx.work.d_2.a_2();
        // spec.id is the only value attached to the request. It is what links the request back to
        // its CommandSpec row.
        dataBuilder.a(CommandSpec.TAG, spec.id);

        builder.a(dataBuilder.a());

        final androidx.work.k_2 request = builder.a();
        // The callback runs on the executor from manager.getTaskExecutor().b(). It writes this
        // request's id and the IN_WORK state into the spec row.
        androidx.work.q.e().a(request).a().c().a(new Runnable() {
            @Override
            public void run() {
                manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建重复任务完成 " + spec.commandClassName);
                // setWorkId takes an array of ids. Only this spec's id is passed, so no other row
                // changes.
                manager.getDatabase().commandSpecDao().setWorkId(request.b(), new String[]{spec.id});
                manager.getDatabase().commandSpecDao().setState(CommandInfo.State.IN_WORK, spec.id);
            }
        }, manager.getTaskExecutor().b());
    }


    /**
     * 执行命令的方法
     * Enqueues a unique periodic work request.
     */
    @SuppressLint("RestrictedApi")
    public void enqueuePeriodicCommand(final CommandManager manager, final CommandSpec spec) {
        androidx.work.s.a_2<androidx.work.m_2.a_2, androidx.work.m_2> builder = null;
        switch (spec.commandType) {
            case COROUTINE:
                // 暂时先不支持
                break;
            case RXCOMMAND:
                // The repeat interval is timingStrategy.getDelayMillis() in milliseconds. For
                // example, 900000 gives a 15-minute interval.
                builder = new androidx.work.m_2.a_2(
                        GaiaCommandRxWorker.class,
                        spec.timingStrategy.getDelayMillis(),
                        TimeUnit.MILLISECONDS);
                manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建 rx command " + spec.commandClassName);
                break;
            case COMMAND:
            default:
                builder = new androidx.work.m_2.a_2(
                        GaiaCommandWorker.class,
                        spec.timingStrategy.getDelayMillis(),
                        TimeUnit.MILLISECONDS);
                manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建 command " + spec.commandClassName);
                break;
        }

        androidx.work.b constraints = new androidx.work.b();
        constraints.a(spec.constraintsStrategy.networkType);
        constraints.b(spec.constraintsStrategy.requiresBatteryNotLow);
        constraints.c(spec.constraintsStrategy.requiresDeviceIdle);
        constraints.a(spec.constraintsStrategy.requiresStorageNotLow);
        constraints.d(spec.constraintsStrategy.requiresCharging);
        constraints.a(spec.constraintsStrategy.contentUpdateDelayMillis);
        constraints.b(spec.constraintsStrategy.maxContentDelayMillis);
        builder.a(constraints);

        // 重点是设置设置的ID
        androidx.work.d_2.a_2 dataBuilder = new androidx.work.d_2.a_2();
        dataBuilder.a(CommandSpec.TAG, spec.id);

        builder.a(dataBuilder.a());

        final androidx.work.m_2 request = builder.a();

        // KEEP and ADDEND both map to KEEP, and REPLACE maps to REPLACE. NONE and any other value
        // also fall back to KEEP.
        ExistingPeriodicWorkPolicy policy = null;
        switch (spec.repetitionStrategy) {
            case KEEP:
            case ADDEND:
                policy = ExistingPeriodicWorkPolicy.KEEP;
                break;
            case REPLACE:
                policy = ExistingPeriodicWorkPolicy.REPLACE;
                break;
            case NONE:
            default://不支持
                policy = ExistingPeriodicWorkPolicy.KEEP;
                break;
        }

        // The unique name is spec.commandClassName, not spec.id. All periodic specs of one command
        // class therefore share a single name, and policy decides which request stays.
        androidx.work.q.e().a(spec.commandClassName, policy, request).c()
                .a(new Runnable() {
                    @Override
                    public void run() {
                        manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建唯一定时任务完成 " + spec.commandClassName);
                        // The callback records this request's id whatever policy was applied.
                        manager.getDatabase().commandSpecDao().setWorkId(request.b(), new String[]{spec.id});
                        manager.getDatabase().commandSpecDao().setState(CommandInfo.State.IN_WORK, spec.id);
                    }
                }, manager.getTaskExecutor().b());
    }

    /**
     * 执行命令的方法
     * Enqueues a unique work request.
     */
    @SuppressLint("RestrictedApi")
    public void enqueueUniqueCommand(final CommandManager manager, final CommandSpec spec) {
        androidx.work.s.a_2<androidx.work.k_2.a_2, androidx.work.k_2> builder = null;
        switch (spec.commandType) {
            case COROUTINE:
                // 暂时先不支持
                break;
            case RXCOMMAND:
                builder = new androidx.work.k_2.a_2(GaiaCommandRxWorker.class);
                manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建 rx command " + spec.commandClassName);
                break;
            case COMMAND:
            default:
                builder = new androidx.work.k_2.a_2(GaiaCommandWorker.class);
                manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建 command " + spec.commandClassName);
                break;
        }

        androidx.work.b constraints = new androidx.work.b();
        constraints.a(spec.constraintsStrategy.networkType);
        constraints.b(spec.constraintsStrategy.requiresBatteryNotLow);
        constraints.c(spec.constraintsStrategy.requiresDeviceIdle);
        constraints.a(spec.constraintsStrategy.requiresStorageNotLow);
        constraints.d(spec.constraintsStrategy.requiresCharging);
        constraints.a(spec.constraintsStrategy.contentUpdateDelayMillis);
        constraints.b(spec.constraintsStrategy.maxContentDelayMillis);
        builder.a(constraints);

        // 重点是设置设置的ID
        androidx.work.d_2.a_2 dataBuilder = new androidx.work.d_2.a_2();
        dataBuilder.a(CommandSpec.TAG, spec.id);

        builder.a(dataBuilder.a());

        final androidx.work.k_2 request = builder.a();

        // Always REPLACE under commandClassName. A second spec of the same command class replaces
        // whatever work is already registered under that name.
        androidx.work.q.e().a(spec.commandClassName,  ExistingWorkPolicy.REPLACE, request).a().c()
                .a(new Runnable() {
                    @SuppressLint("RestrictedApi")
                    @Override
                    public void run() {
                        manager.getLogger().log("GaiaCommandManager", "CommandDispatcher 创建唯一任务完成 " + spec.commandClassName);
                        manager.getDatabase().commandSpecDao().setWorkId(request.b(), new String[]{spec.id});
                        manager.getDatabase().commandSpecDao().setState(CommandInfo.State.IN_WORK, spec.id);
                    }
                }, manager.getTaskExecutor().b());
    }
}
