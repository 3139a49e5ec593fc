package com.quavatro.ingkee.network.http;

import com.quavatro.ingkee.logger.Logger;

import rx.Subscriber;

/**
 * A subscriber that ends a request chain: it logs a failure under its tag, so an error never
 * goes unhandled. Subclasses override the steps they care about.
 */
public class DefaultSubscriber<T> extends Subscriber<T> {

    private final String tag;

    public DefaultSubscriber(String tag) {
        this.tag = tag;
    }

    @Override
    public void onStart() {
        onRequestStart();
    }

    /**
     * Runs when the subscription starts, before the request is sent.
     */
    public void onRequestStart() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.e(tag, "request failed", e);
    }

    @Override
    public void onNext(T t) {
    }
}
