package com.galtavel.commandmanager;

import android.content.Context;

import androidx.annotation.h0;
import androidx.annotation.x0;

import io.reactivex.i0;

import com.galtavel.commandmanager.data.InOutConfig;

// 基于 RxJava Single 的命令基类
public abstract class AbstractCommandWorker<I extends InOutConfig> extends Command<I> {

    /**
     * Final, so subclasses cannot override it. It always returns Command.defaultResult(), and the
     * real work goes in createWork.
     */
    @Override
    @h0
    @x0
    public final CommandResult execute(@h0 Context appContext, @h0 I parameter) {
        // Rx commands implement createWork() instead.
        return Command.defaultResult();
    }

    /**
     * Subclasses implement the command's work here instead of in execute.
     */
    @h0
    @x0
    public abstract i0<CommandResult> createWork(@h0 Context appContext, @h0 I parameter);
}
