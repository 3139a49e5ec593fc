/*
 * Gives the manager two places to run code: a Handler on the main looper, exposed directly and as
 * an Executor, and one background thread from a single-thread executor. The executor's factory
 * names that thread and remembers it, and background tasks run one at a time in submission order.
 */
package com.galtavel.commandmanager;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 默认的指令执行器
 */
public class DefaultTaskExecutor implements TaskExecutor {

    // 主线程进行调用
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(@NonNull Runnable command) {
            postToMainThread(command);
        }

    };


    private final ExecutorService backgroundExecutor;
    volatile Thread backgroundThread;
    /**
     * Declared before the initializer block that passes it to the executor, because field
     * initializers and initializer blocks run in textual order.
     */
    private final ThreadFactory threadFactory = new ThreadFactory() {

        private int threadCount = 0;
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = Executors.defaultThreadFactory().newThread(r);
            thread.setName("CommandManager-TaskExecutor-thread-" + threadCount);
            ++threadCount;
            // If a task throws, the executor makes a replacement thread through this factory, so
            // the field then points at the new thread, numbered one higher.
            backgroundThread = thread;
            return thread;
        }
    };

    {
        //单一线程来处理
        backgroundExecutor = Executors.newSingleThreadExecutor(threadFactory);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    @NonNull
    @Override
    public Thread getBackgroundThread() {
        return backgroundThread;
    }
    @Override
    public void executeOnBackground(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }
    @Override
    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
