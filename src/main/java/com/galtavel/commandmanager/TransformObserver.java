/*
 * Receives each new source value of a transformed LiveData and hands it to the background executor
 * as a TransformTask. The task maps the value under the shared lock and posts changed results to
 * the mediator.
 */
package com.galtavel.commandmanager;

import androidx.annotation.NonNull;

@SuppressWarnings("WeakerAccess") /* synthetic access */
final class TransformObserver<In, Out> implements androidx.lifecycle.Observer<In> {
    final TaskExecutor executor;
    final Object lock;
    final androidx.arch.core.util.Function<In, Out> mappingMethod;
    final androidx.lifecycle.MediatorLiveData<Out> result;

    /**
     * Holds the last published value, which TransformTask reads and writes under the lock; it is
     * null until a first non-null result is posted.
     */
    Out lastValue;

    TransformObserver(
            TaskExecutor executor,
            Object lock,
            androidx.arch.core.util.Function<In, Out> mappingMethod,
            androidx.lifecycle.MediatorLiveData<Out> result) {
        this.executor = executor;
        this.lock = lock;
        this.mappingMethod = mappingMethod;
        this.result = result;
        this.lastValue = null;
    }

    @Override
    public void onChanged(@NonNull In value) {
        executor.executeOnBackground(new TransformTask<>(this, value));
    }
}
