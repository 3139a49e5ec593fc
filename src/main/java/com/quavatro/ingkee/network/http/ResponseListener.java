package com.quavatro.ingkee.network.http;

import rx.functions.Action1;

/**
 * Hears a request's parsed answer before the observable emits it.
 */
public interface ResponseListener<T> extends Action1<T> {
}
