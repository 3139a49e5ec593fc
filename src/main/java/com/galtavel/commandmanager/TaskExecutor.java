package com.galtavel.commandmanager;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * 指令执行
 */
public interface TaskExecutor {


    // 主线程执行器
    Executor getMainThreadExecutor();


    /**
     * 提交任务在主线程
     *
     * @param runnable 任务
     */
    void postToMainThread(Runnable runnable);

    /**
     * 获取后台线程
     *
     * @return {@link Thread}
     */
    @NonNull
    Thread getBackgroundThread();

    /**
     * 在后台提交或开始任务
     *
     * @param runnable logic to perform on a background thread
     */
    void executeOnBackground(Runnable runnable);

    /**
     *  在后台开辟任务的
     */
    Executor getBackgroundExecutor();
}
