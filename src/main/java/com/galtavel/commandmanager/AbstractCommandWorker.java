package com.galtavel.commandmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import io.reactivex.Single;

import com.galtavel.commandmanager.data.InOutConfig;

// 基于 RxJava Single 的命令基类
public abstract class AbstractCommandWorker<I extends InOutConfig> extends Command<I> {

    /**
     * Final, so subclasses cannot override it. It always returns Command.newEmptySuccess(), and the
     * real work goes in createWork.
     */
    @Override
    @NonNull
    @WorkerThread
    public final CommandResult execute(@NonNull Context appContext, @NonNull I parameter) {
        // Rx commands implement createWork() instead.
        return Command.newEmptySuccess();
    }

    /**
     * Subclasses implement the command's work here instead of in execute.
     */
    @NonNull
    @WorkerThread
    public abstract Single<CommandResult> createWork(@NonNull Context appContext, @NonNull I parameter);
}
