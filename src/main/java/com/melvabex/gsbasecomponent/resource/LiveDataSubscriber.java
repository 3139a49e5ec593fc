/*
 * Request subscriber that mirrors the request's progress into an optional MutableLiveData as
 * Resource values. It posts loading on start, an error holding the throwable's text on failure,
 * and unloading on each next item and on completion. Every override calls super first, so
 * DefaultSubscriber behaviour is kept. No value with data is ever posted here.
 */
package com.melvabex.gsbasecomponent.resource;

import androidx.lifecycle.MutableLiveData;

import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.melvabex.gsbasecomponent.http.Resource;

public abstract class LiveDataSubscriber<T> extends DefaultSubscriber<T> {
    /**
     * May be null, in which case every callback skips posting.
     */
    private MutableLiveData liveData;

    public LiveDataSubscriber(String tag, MutableLiveData liveData) {
        super(tag);
        this.liveData = liveData;
    }

    @Override
    public void onRequestStart() {
        super.onRequestStart();
        if (liveData != null) {
            // postValue lets these callbacks run on any thread. If several posts arrive before the
            // main thread runs, only the last one is delivered.
            liveData.postValue(Resource.loading(null));
        }
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        if (liveData != null) {
            liveData.postValue(Resource.unloading());
        }
    }

    @Override
    public void onError(final Throwable e) {
        super.onError(e);
        if (liveData != null) {
            liveData.postValue(Resource.error(e.toString(), null));
        }
    }

    @Override
    public void onNext(final T t) {
        super.onNext(t);
        if (liveData != null) {
            liveData.postValue(Resource.unloading());
        }
    }
}
