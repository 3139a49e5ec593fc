package com.quavatro.ingkee.network.http;

import rx.functions.Func1;

/**
 * For onErrorReturn: turns a failure into the value returnOnError gives.
 */
public abstract class ErrorReturnFunc<T> implements Func1<Throwable, T> {

    public abstract T returnOnError(Throwable throwable);

    @Override
    public T call(Throwable throwable) {
        return returnOnError(throwable);
    }
}
