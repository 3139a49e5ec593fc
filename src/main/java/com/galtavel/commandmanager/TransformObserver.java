package com.galtavel.commandmanager;

import androidx.annotation.h0;

@SuppressWarnings("WeakerAccess") /* synthetic access */
final class TransformObserver<In, Out> implements androidx.lifecycle.w<In> {
    final TaskExecutor executor;
    final Object lock;
    final d.a.a.d.a_2<In, Out> mappingMethod;
    final androidx.lifecycle.t<Out> result;

    /**
     * This is read and written only under lock. null means nothing has been published yet, or null
     * was published last.
     */
    Out lastValue;

    TransformObserver(
            TaskExecutor executor,
            Object lock,
            d.a.a.d.a_2<In, Out> mappingMethod,
            androidx.lifecycle.t<Out> result) {
        this.executor = executor;
        this.lock = lock;
        this.mappingMethod = mappingMethod;
        this.result = result;
        this.lastValue = null;
    }

    @Override
    public void a(@h0 In value) {
        // Every change schedules its own task. The tasks serialize on the lock, but the run order
        // is up to the executor.
        executor.executeOnBackground(new TransformTask<>(this, value));
    }
}
