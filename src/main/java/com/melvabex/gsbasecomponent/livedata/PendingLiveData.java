/*
 * LiveData that records whether a value has been set but not yet delivered to a wrapped observer.
 * Each setValue or postValue raises the pending flag. A PendingObserver passes a change on only
 * while the flag is up, then lowers it. The flag is one field shared by every wrapped observer of
 * the instance, so once one wrapped observer receives a value, the others skip it until the next
 * set.
 */
package com.melvabex.gsbasecomponent.livedata;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class PendingLiveData<T> extends MutableLiveData<T> {
    boolean pending;

    /**
     * With pendingValues true the observer is registered directly and gets every value, including
     * the latest one replayed on registration. With false it is wrapped.
     */
    public void observeWithPolicy(@NonNull LifecycleOwner owner,@NonNull Observer<? super T> observer, boolean pendingValues) {
        if (pendingValues) {
            super.observe(owner, observer);
        } else {
            super.observe(owner, new PendingObserver<>(observer));
        }
    }

    class PendingObserver<T> implements Observer<T> {

        private Observer<? super T> observer;

        public PendingObserver(Observer<? super T> observer) {
            this.observer = observer;
            Log.d("devtrace", "isFirst 初始化 = " + observer);
        }

        @Override
        public void onChanged(T t) {
            Log.d("devtrace", "isFirst onchange = " + observer);
            if (pending) {
                observer.onChanged(t);
                pending = false;
            }
        }
    }

    @Override
    public void postValue(T value) {
        // The flag is raised at once on the calling thread, before the value reaches observers on
        // the main thread.
        pending = true;
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        pending = true;
        super.setValue(value);
    }

    /**
     * Makes wrapped observers skip the value that is currently held.
     */
    public void clearPending() {
        pending = false;
    }
}
